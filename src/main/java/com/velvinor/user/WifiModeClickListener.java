/*
 * Setup wizard button handler that records "wifi" as the download mode, then advances with
 * nextStep, like the auto and manual handlers.
 */
package com.velvinor.user;

import android.view.View;

class WifiModeClickListener implements View.OnClickListener {
    final SetupWizard activity;

    WifiModeClickListener(SetupWizard setupwizard) {
        this.activity = setupwizard;
    }

    @Override
    public void onClick(View v) {
        activity.downloadMode = "wifi";
        activity.nextStep();
    }
}
