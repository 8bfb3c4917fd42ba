/*
 * Shows only the wizard's wifi layout, hiding the mode, page and import layouts, and saves the
 * activity's current wifiOption through saveWlanOption.
 */
package com.velvinor.user;

import android.view.View;

class ShowWifiClickListener implements android.view.View.OnClickListener {
    final SetupWizard activity;

    ShowWifiClickListener(SetupWizard setupwizard) {
        this.activity = setupwizard;
    }

    @Override
    public void onClick(View v) {
        activity.modeLayout.setVisibility(View.GONE);
        activity.pageLayout.setVisibility(View.GONE);
        activity.importLayout.setVisibility(View.GONE);
        activity.wifiLayout.setVisibility(View.VISIBLE);
        activity.settings.saveWlanOption(activity.wifiOption);
    }
}
