/*
 * Click handler that sets the netSetting screen's sync option to "manual" and asks that screen to
 * redraw its sync mode views.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 手动模式监听
 */
class ManualModeClickListener2 implements View.OnClickListener{

    final netSetting activity;

    ManualModeClickListener2(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        activity.syncOption = "manual";
        activity.updateSyncModeView();
    }

}
