/*
 * Click listener that forwards any click, whatever the view, to the activity's loadByList.
 */
package com.velvinor.netlibrary;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadByList();
    }
}
