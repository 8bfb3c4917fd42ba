/*
 * Click handler that sets the netSetting screen's sync option to "auto" and asks that screen to
 * redraw its sync mode views.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 自动模式监听器
 */
class AutoModeClickListener2 implements View.OnClickListener{

    final netSetting activity;

    AutoModeClickListener2(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        activity.syncOption = "auto";
        activity.updateSyncModeView();
    }

}
