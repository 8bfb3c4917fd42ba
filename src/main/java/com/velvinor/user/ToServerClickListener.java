/*
 * Click handler that sets the netSetting conflict option to "toServer" and refreshes the transfer
 * views to show the choice.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 传输到服务器模式监听器
 */
class ToServerClickListener implements View.OnClickListener{

    final netSetting activity;

    ToServerClickListener(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        activity.conflictOption = "toServer";
        activity.updateTransferView();
    }

}
