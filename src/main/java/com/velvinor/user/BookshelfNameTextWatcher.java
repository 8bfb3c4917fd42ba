package com.velvinor.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class BookshelfNameTextWatcher implements TextWatcher {
  final bookshelfSetting bookshelfSettingActivity;

  BookshelfNameTextWatcher(bookshelfSetting bookshelfSettingActivity) {
    this.bookshelfSettingActivity = bookshelfSettingActivity;
  }

  /**
   * save() hides the save button; an edit of the shelf name shows it again.
   */
  public void afterTextChanged(Editable s) {
    this.bookshelfSettingActivity.saveBtn.setVisibility(View.VISIBLE);
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
