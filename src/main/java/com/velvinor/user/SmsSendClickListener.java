/*
 * Send button handler: it hides the soft keyboard for the recipients field, then calls sendSms on
 * RecommendFriendsSMS.
 */
package com.velvinor.user;

import android.view.View;

class SmsSendClickListener implements android.view.View.OnClickListener {
    final RecommendFriendsSMS activity;

    SmsSendClickListener(RecommendFriendsSMS recommendfriendssms) {
        this.activity = recommendfriendssms;
    }

    @Override
    public void onClick(View v) {
        RecommendFriendsSMS.hideSoftInput(activity, activity.recipientsEdit
                .getWindowToken());
        activity.sendSms();
    }
}
