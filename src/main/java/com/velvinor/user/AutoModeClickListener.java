/*
 * Setup wizard button handler that records "auto" as the SetupWizard's download mode, then
 * advances the wizard with nextStep.
 */
package com.velvinor.user;

import android.view.View;

class AutoModeClickListener implements View.OnClickListener {
    final SetupWizard activity;

    AutoModeClickListener(SetupWizard setupwizard) {

        this.activity = setupwizard;
    }

    @Override
    public void onClick(View v) {

        activity.downloadMode = "auto";

        activity.nextStep();
    }
}
