/*
 * Click handler that sets the netSetting conflict option to "toClient" and refreshes the transfer
 * views to show the choice.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 传输到客户端模式监听器
 */
class ToClientClickListener implements View.OnClickListener{

    final netSetting activity;

    ToClientClickListener(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        activity.conflictOption = "toClient";
        activity.updateTransferView();
    }

}
