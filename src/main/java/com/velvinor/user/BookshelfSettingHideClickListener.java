package com.velvinor.user;

import android.view.View;

class BookshelfSettingHideClickListener implements View.OnClickListener {
  final bookshelfSetting bookshelfSettingActivity;

  BookshelfSettingHideClickListener(bookshelfSetting bookshelfSettingActivity) {
    this.bookshelfSettingActivity = bookshelfSettingActivity;
  }

  /**
   * Saves without leaving the screen.
   */
  public void onClick(View v) {
    this.bookshelfSettingActivity.save();
  }
}
