package com.velvinor.user;

import android.view.View;

import com.velvinor.cloud.CloudSyncManager;

import com.umeng.a.a_2;

class BookshelfTabClickListener implements View.OnClickListener {
  final bookshelfSetting bookshelfSettingActivity;
  int tabIndex = 0;

  public BookshelfTabClickListener(bookshelfSetting bookshelfSettingActivity, int tabIndex) {
    this.bookshelfSettingActivity = bookshelfSettingActivity;
    this.tabIndex = tabIndex;
  }

  /**
   * Indexes 4 and any index not listed skip the a_2.a call, but still save and open the tab.
   */
  public void onClick(View v) {
    switch (this.tabIndex) {
      case 0:
        a_2.a(this.bookshelfSettingActivity, "WhichTab", this.bookshelfSettingActivity.getString(R.string.local));
        break;
      case 1:
        a_2.a(this.bookshelfSettingActivity, "WhichTab", this.bookshelfSettingActivity.getString(R.string.free));
        break;
      case 2:
        a_2.a(this.bookshelfSettingActivity, "WhichTab", this.bookshelfSettingActivity.getString(R.string.upgrade));
        break;
      case 3:
        a_2.a(this.bookshelfSettingActivity, "WhichTab", this.bookshelfSettingActivity.getString(R.string.download));
        break;
      case 5:
        a_2.a(this.bookshelfSettingActivity, "WhichTab", this.bookshelfSettingActivity.getString(R.string.recommend));
        break;
    }

    // The settings are saved before the tab opens, so the shelf opens with the saved values.
    this.bookshelfSettingActivity.saveAndExit();
    // Sync starts only when a setting differs from the cloud copy.
    if (this.bookshelfSettingActivity.settings.hasDifferences()) {
      CloudSyncManager.getInstance().onStart();
    }
    this.bookshelfSettingActivity.openShelfTab(this.tabIndex);
  }
}
