/*
 * Shows only the wizard's page layout and saves the activity's downloadMode string, which the
 * auto, manual and wifi mode listeners set, as the cloud option.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 切换到下一页并保存下载模式
 */ 
class ShowPageClickListener implements View.OnClickListener {
    final SetupWizard activity;

    ShowPageClickListener(SetupWizard setupWizard) {
        this.activity = setupWizard;
    }

    @Override
    public void onClick(View v) {
        activity.modeLayout.setVisibility(View.GONE);
        activity.pageLayout.setVisibility(View.VISIBLE);
        activity.importLayout.setVisibility(View.GONE);
        activity.wifiLayout.setVisibility(View.GONE);
        activity.settings.saveCloudOption(activity.downloadMode);
    }
}
