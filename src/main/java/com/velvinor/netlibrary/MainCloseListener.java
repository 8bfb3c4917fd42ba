/*
 * Click handler that closes the main activity by calling finish on it.
 */
package com.velvinor.netlibrary;

import android.view.View;

class MainCloseListener implements View.OnClickListener {
    final MainActivity activity;

    MainCloseListener(MainActivity listFromServerActivity) {
        this.activity = listFromServerActivity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
