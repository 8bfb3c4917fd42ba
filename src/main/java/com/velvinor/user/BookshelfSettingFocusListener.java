package com.velvinor.user;

import android.view.View;

class BookshelfSettingFocusListener implements View.OnFocusChangeListener {
  final bookshelfSetting bookshelfSettingActivity;

  BookshelfSettingFocusListener(bookshelfSetting bookshelfSettingActivity) {
    this.bookshelfSettingActivity = bookshelfSettingActivity;
  }

  /**
   * Saves as soon as the name field loses focus, so edits survive without an explicit save.
   */
  public void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      this.bookshelfSettingActivity.save();
    }
  }
}
