/*
 * Click handler that turns the push option on for the netSetting screen and then updates its push
 * views to match.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 允许刷新监听器
 */
class EnableRefreshClickListener implements View.OnClickListener{

    final netSetting activity;

    EnableRefreshClickListener(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        activity.pushOpt = true;
        activity.updatePushView();
    }

}
