package com.velvinor.user;

import android.view.KeyEvent;
import android.view.View;

class BookshelfSettingKeyListener implements View.OnKeyListener {
  final bookshelfSetting bookshelfSettingActivity;

  BookshelfSettingKeyListener(bookshelfSetting bookshelfSettingActivity) {
    this.bookshelfSettingActivity = bookshelfSettingActivity;
  }

  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Key 66 (Enter) and key 6 only hide the keyboard and consume the event. No other key is
    // consumed.
    if (keyCode == 66) {
      bookshelfSetting.hideSoftInput(this.bookshelfSettingActivity, this.bookshelfSettingActivity.bookshelfName.getWindowToken());
      return true;
    } else if (keyCode == 6) {
      bookshelfSetting.hideSoftInput(this.bookshelfSettingActivity, this.bookshelfSettingActivity.bookshelfName.getWindowToken());
      return true;

    } else {
      return false;
    }
  }
}
