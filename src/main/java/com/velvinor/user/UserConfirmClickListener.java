/*
 * Click handler that sets the netSetting conflict option to "userConfirm" and refreshes the
 * transfer views to show the choice.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 用户确认监听器
 */
class UserConfirmClickListener implements View.OnClickListener{

    final netSetting activity;

    UserConfirmClickListener(netSetting netSetting) {
        super();
        this.activity = netSetting;
    }

    @Override
    public void onClick(View v) {
        activity.conflictOption = "userConfirm";
        activity.updateTransferView();
    }

}
