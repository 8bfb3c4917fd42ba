/*
 * Click handler that sets the netSetting screen's sync option to "wifi" and asks that screen to
 * redraw its sync mode views.
 */
package com.velvinor.user;

import android.view.View;

/**
 * WIFI模式监听器
 */
class WifiModeClickListener2 implements View.OnClickListener{

    final netSetting activity;

    WifiModeClickListener2(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        activity.syncOption = "wifi";
        activity.updateSyncModeView();
    }

}
