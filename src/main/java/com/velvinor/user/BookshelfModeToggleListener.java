package com.velvinor.user;

import android.view.View;

import com.velvinor.cloud.EntryPosition;

class BookshelfModeToggleListener implements View.OnClickListener {
  final bookshelfSetting bookshelfSettingActivity;

  BookshelfModeToggleListener(bookshelfSetting bookshelfSettingActivity) {
    this.bookshelfSettingActivity = bookshelfSettingActivity;
  }

  /**
   * Toggles between SHELF and WEB. Any other modeType is left unchanged, but the button is still
   * refreshed.
   */
  public void onClick(View view) {
    if (this.bookshelfSettingActivity.modeType == EntryPosition.SHELF) {
      this.bookshelfSettingActivity.modeType = EntryPosition.WEB;
    } else if (this.bookshelfSettingActivity.modeType == EntryPosition.WEB) {
      this.bookshelfSettingActivity.modeType = EntryPosition.SHELF;
    }
    bookshelfSetting.applyEntryPosition(this.bookshelfSettingActivity, this.bookshelfSettingActivity.modeType);
  }
}
