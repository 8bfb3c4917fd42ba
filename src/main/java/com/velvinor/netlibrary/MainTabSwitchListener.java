/*
 * Click handler that makes the main activity switch to the tab with index 1.
 */
package com.velvinor.netlibrary;

import android.view.View;

class MainTabSwitchListener implements View.OnClickListener {
    final MainActivity activity;

    MainTabSwitchListener(MainActivity listFromServerActivity) {
        this.activity = listFromServerActivity;
    }

    public void onClick(View v) {
        this.activity.switchTab(1);
    }
}
