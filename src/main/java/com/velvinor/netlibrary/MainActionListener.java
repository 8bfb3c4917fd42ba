/*
 * Click handler that switches the main activity in or out of edit mode by calling its
 * toggleEditMode.
 */
package com.velvinor.netlibrary;

import android.view.View;

class MainActionListener implements View.OnClickListener {
    final MainActivity activity;

    MainActionListener(MainActivity listFromServerActivity) {
        this.activity = listFromServerActivity;
    }

    public void onClick(View v) {
        this.activity.toggleEditMode();
    }
}
