/*
 * Touch handler that finishes the getolduser screen when the finger lifts (action 1, ACTION_UP)
 * and returns true, consuming every touch event.
 */
package com.velvinor.user;

import android.view.MotionEvent;
import android.view.View;

class OnCancelTouchListener implements View.OnTouchListener {

    final getolduser activity;

    OnCancelTouchListener(getolduser getolduser) {
        super();
        this.activity = getolduser;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 1:
                activity.finish();
            default:
                break;
        }
        return true;
    }
}
