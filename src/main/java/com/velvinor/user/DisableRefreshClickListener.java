/*
 * Click handler that turns the push option off on the netSetting screen and refreshes its push
 * views.
 */
package com.velvinor.user;

import android.view.View;

class DisableRefreshClickListener implements View.OnClickListener {


    final netSetting activity;

    DisableRefreshClickListener(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        activity.pushOpt = false;
        activity.updatePushView();
    }

}
