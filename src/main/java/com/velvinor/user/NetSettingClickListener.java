/*
 * Click handler that makes the netSetting screen save its options and close through saveAndFinish.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 网络设置监听器
 */
class NetSettingClickListener implements View.OnClickListener {

    final netSetting activity;

    NetSettingClickListener(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        activity.saveAndFinish();
    }

}
