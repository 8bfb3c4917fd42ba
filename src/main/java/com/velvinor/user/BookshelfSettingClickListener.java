package com.velvinor.user;

import android.view.View;

/**
 * Saves the settings and leaves the screen.
 */
class BookshelfSettingClickListener implements View.OnClickListener {
  final bookshelfSetting bookshelfSettingActivity;

  BookshelfSettingClickListener(bookshelfSetting bookshelfSettingActivity) {
    this.bookshelfSettingActivity = bookshelfSettingActivity;
  }

  public void onClick(View v) {
    this.bookshelfSettingActivity.saveAndExit();
  }
}
