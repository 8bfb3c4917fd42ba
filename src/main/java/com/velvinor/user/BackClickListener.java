/*
 * Closes the RecommendFriends activity it was built with when the attached view is clicked.
 */
package com.velvinor.user;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final RecommendFriends activity;

    BackClickListener(RecommendFriends recommendfriends) {
        this.activity = recommendfriends;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
