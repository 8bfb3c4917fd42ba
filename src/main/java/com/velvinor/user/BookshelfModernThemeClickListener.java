package com.velvinor.user;

import android.view.View;

import com.velvinor.cloud.ShelfStyle;

class BookshelfModernThemeClickListener implements View.OnClickListener {
  final bookshelfSetting bookshelfSettingActivity;

  BookshelfModernThemeClickListener(bookshelfSetting bookshelfSettingActivity) {
    this.bookshelfSettingActivity = bookshelfSettingActivity;
  }

  /**
   * The two buttons swap backgrounds to mark the selected theme. The style is only recorded in
   * styleMode here and is applied when saved.
   */
  public void onClick(View v) {
    this.bookshelfSettingActivity.styleModern.setBackgroundResource(R.drawable.slide_top_unselected);
    this.bookshelfSettingActivity.styleSimulation.setBackgroundResource(R.drawable.slide_bottom_pressed);
    this.bookshelfSettingActivity.styleMode = ShelfStyle.MODERN;
  }
}
