/*
 * Setup wizard button handler that records "manual" as the download mode, then advances the wizard
 * with nextStep.
 */
package com.velvinor.user;

import android.view.View;

class ManualModeClickListener implements View.OnClickListener {
    final SetupWizard activity;

    ManualModeClickListener(SetupWizard setupwizard) {
        this.activity = setupwizard;
    }

    @Override
    public void onClick(View v) {
        activity.downloadMode = "manual";
        activity.nextStep();
    }
}
