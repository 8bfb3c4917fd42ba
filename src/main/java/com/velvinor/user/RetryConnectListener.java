package com.velvinor.user;

import android.content.DialogInterface;

class RetryConnectListener implements DialogInterface.OnClickListener {

    final getolduser activity;

    RetryConnectListener(getolduser getolduser) {
        super();
        this.activity = getolduser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the shared dialog before showing a new progress dialog bound to netClient.
        getolduser.dialog.dismiss();
        DialogUtil.showProgress(activity, null, "联网中,请稍候……", activity.netClient);
    }
}
