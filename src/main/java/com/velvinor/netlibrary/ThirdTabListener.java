/*
 * Click listener that switches the activity to tab 3, whose list MainHandler fills on message -10.
 */
package com.velvinor.netlibrary;

import android.view.View;

class ThirdTabListener implements View.OnClickListener {
    final MainActivity activity;

    ThirdTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchTab(3);
    }
}
