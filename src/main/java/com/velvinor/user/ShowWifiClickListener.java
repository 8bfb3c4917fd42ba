package com.velvinor.user;

import android.view.View;

class ShowWifiClickListener implements android.view.View.OnClickListener {
    final SetupWizard activity;

    ShowWifiClickListener(SetupWizard setupwizard) {
        this.activity = setupwizard;
    }

    @Override
    public void onClick(View v) {
        activity.modeLayout.setVisibility(8);
        activity.pageLayout.setVisibility(8);
        activity.importLayout.setVisibility(8);
        activity.wifiLayout.setVisibility(0);
        // Saves wifiOption while switching to the wifi step.
        activity.settings.saveWlanOption(activity.wifiOption);
    }
}
