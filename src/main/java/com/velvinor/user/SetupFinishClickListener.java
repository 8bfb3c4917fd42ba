/*
 * Finishes the setup wizard: it opens shujia_new with FLAG_ACTIVITY_CLEAR_TOP, closes the wizard,
 * sets setupState to "1" and starts cloud auto-sync. Unlike SetupSaveClickListener, it saves no
 * shelf name.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;
import com.velvinor.cloud.CloudSyncManager;

class SetupFinishClickListener implements View.OnClickListener {
    final SetupWizard activity;

    SetupFinishClickListener(SetupWizard setupwizard) {
        this.activity = setupwizard;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, shujia_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        activity.setupState.setValue("1");
        CloudSyncManager.getInstance().startAutoSync();
    }
}
