/*
 * Closes the RecommendFriendsSMS activity it was created for when the attached back view is
 * clicked.
 */
package com.velvinor.user;

import android.view.View;

class SmsBackClickListener implements android.view.View.OnClickListener {
    final RecommendFriendsSMS activity;

    SmsBackClickListener(RecommendFriendsSMS recommendFriendsSMS) {
        this.activity = recommendFriendsSMS;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
