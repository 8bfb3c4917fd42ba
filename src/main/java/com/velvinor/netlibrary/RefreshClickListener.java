/*
 * On click, passes the stored telephone number and registration info to the activity's sendSms,
 * then calls showActivationSubmitted.
 */
package com.velvinor.netlibrary;

import android.view.View;

import com.velvinor.user.UserSettings;

class RefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendSms(UserSettings.getTelNumber(), UserSettings.getRegisterInfo());
        activity.showActivationSubmitted();
    }
}
