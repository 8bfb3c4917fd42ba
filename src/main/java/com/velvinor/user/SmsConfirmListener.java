/*
 * Confirm button of the send prompt: it dismisses the dialog first, then lets RecommendFriendsSMS
 * carry on through onSendConfirmed.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class SmsConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final RecommendFriendsSMS activity;

    SmsConfirmListener(RecommendFriendsSMS recommendfriendssms) {
        this.activity = recommendfriendssms;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onSendConfirmed();
    }
}
