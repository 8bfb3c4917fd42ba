/*
 * Save button of the setup wizard: it hides the keyboard and stores the entered shelf name. It
 * then leaves for shujia_new the same way SetupFinishClickListener does, marking setup as done and
 * starting auto-sync.
 */
package com.velvinor.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velvinor.bookcity.shujia_new;
import com.velvinor.cloud.CloudSyncManager;

class SetupSaveClickListener implements View.OnClickListener {
    final SetupWizard activity;

    SetupSaveClickListener(SetupWizard setupwizard) {
        this.activity = setupwizard;
    }

    @Override
    public void onClick(View v) {
        // 隐藏键盘
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // 获取输入书架名
        String shelfname = activity.shelfNameEdit.getText().toString().trim();
        // A blank or all-space entry falls back to the default name 我的书架, so this path never saves
        // an empty shelf name.
        if (shelfname == null || shelfname.equals("")) {
            shelfname = "我的书架";
        }
        activity.settings.saveShelfName(shelfname);

        Intent intent = new Intent();
        intent.setClass(activity, shujia_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        activity.setupState.setValue("1");
        CloudSyncManager.getInstance().startAutoSync();
    }
}
