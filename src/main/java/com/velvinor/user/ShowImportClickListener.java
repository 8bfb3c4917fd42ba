/*
 * Shows only the import page of the setup wizard, hiding the mode, page and wifi layouts. It saves
 * the entry point as SHELF when entryAtShelf is true and as WEB otherwise.
 */
package com.velvinor.user;

import android.view.View;

import com.velvinor.cloud.EntryPosition;

/*
 * 切换到下一页并保存入口设置
 */
class ShowImportClickListener implements android.view.View.OnClickListener {
    final SetupWizard activity;

    ShowImportClickListener(SetupWizard setupWizard) {
        this.activity = setupWizard;
    }

    @Override
    public void onClick(View v) {
        activity.modeLayout.setVisibility(View.GONE);
        activity.pageLayout.setVisibility(View.GONE);
        activity.importLayout.setVisibility(View.VISIBLE);
        activity.wifiLayout.setVisibility(View.GONE);
        activity.settings.saveEntryPosition(activity.entryAtShelf ? EntryPosition.SHELF : EntryPosition.WEB);
    }
}
