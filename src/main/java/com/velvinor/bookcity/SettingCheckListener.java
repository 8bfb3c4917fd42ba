/*
 * Stores a checkbox's state in UserSettings as the first-run string true or false on every change.
 */
package com.velvinor.bookcity;

import android.widget.CompoundButton;

import com.velvinor.user.UserSettings;

class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final shujia owner;

    SettingCheckListener(shujia app) {
        owner = app;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        UserSettings.setFirstRun(z ? "true" : "false");
    }
}
