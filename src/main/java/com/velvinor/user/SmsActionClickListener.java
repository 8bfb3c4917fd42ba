/*
 * Opens the contact picker of RecommendFriendsSMS by calling showContactList when the attached
 * view is clicked.
 */
package com.velvinor.user;

import android.view.View;

class SmsActionClickListener implements android.view.View.OnClickListener {
    final RecommendFriendsSMS activity;

    SmsActionClickListener(RecommendFriendsSMS recommendfriendssms) {
        this.activity = recommendfriendssms;
    }

    @Override
    public void onClick(View v) {
        activity.showContactList();
    }
}
