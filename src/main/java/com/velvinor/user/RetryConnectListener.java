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
        // Closes the shared dialog, shows a progress dialog bound to netClient and asks for the
        // old account of this SIM with the password entered (request 40, OldUserHandler).
        getolduser.dialog.dismiss();
        DialogUtil.showProgress(activity, null, "联网中,请稍候……", activity.netClient);
        activity.netClient.sendBytesRequest("http://api.reader.example/mobile/singlebook/android/3.1",
                ActionCodes.buildRequestWithSuffix(activity.requestCode, "&imsi=" + activity.accountName
                        + "&password=" + activity.passwordInput.getText().toString().trim()), activity.requestCode);
    }
}
