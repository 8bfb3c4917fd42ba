/*
 * Touch handler for getolduser's submit control: on finger lift it opens the recover dialog when
 * any password text was typed, otherwise shows an input error toast, and it always consumes the
 * event.
 */
package com.velvinor.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class OnSubmitTouchListener implements View.OnTouchListener {

    final getolduser activity;

    OnSubmitTouchListener(getolduser getolduser) {
        super();
        this.activity = getolduser;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 1:
                if(activity.passwordInput.length()>= 1){
                    activity.showRecoverDialog();
                }else{
                    Toast.makeText(activity, "输入有误!!", Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }

        return true;
    }
}
