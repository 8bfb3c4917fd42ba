package com.velvinor.user;

import android.view.View;

/**
 * 切换开关监听器
 */
class ToggleClickListener implements View.OnClickListener{

    final netSetting activity;

    ToggleClickListener(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        // Inverts wifiSync, then passes the new value to the view update.
        activity.wifiSync = ( activity.wifiSync ? false: true);
        netSetting.callUpdateSyncToggle(activity, activity.wifiSync);
    }

}
