/*
 * Passes the RecommendFriends activity and its shareContent, with a null third argument, to l.a
 * when clicked.
 */
package com.velvinor.user;

import android.view.View;

import com.umeng.api.a.l;

class ShareClickListener implements View.OnClickListener {
    final RecommendFriends activity;

    ShareClickListener(RecommendFriends recommendfriends) {
        this.activity = recommendfriends;
    }

    @Override
    public void onClick(View v) {
        l.a(activity, activity.shareContent, null);
    }
}
