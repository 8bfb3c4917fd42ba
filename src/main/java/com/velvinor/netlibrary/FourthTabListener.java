/*
 * Click listener that switches the activity to tab 4, whose list MainHandler fills on message -11.
 */
package com.velvinor.netlibrary;

import android.view.View;

class FourthTabListener implements View.OnClickListener {
    final MainActivity activity;

    FourthTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchTab(4);
    }
}
