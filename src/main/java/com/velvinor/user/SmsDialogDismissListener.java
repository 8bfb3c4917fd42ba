/*
 * Closes the activity's contactDialog without touching the recipients field, unlike
 * ContactSelectListener, which also copies checked contacts.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class SmsDialogDismissListener implements
        android.content.DialogInterface.OnClickListener {
    final RecommendFriendsSMS activity;

    SmsDialogDismissListener(RecommendFriendsSMS recommendfriendssms) {
        this.activity = recommendfriendssms;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.contactDialog.dismiss();
    }
}
