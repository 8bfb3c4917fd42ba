package com.velvinor.user;

import android.view.View;

import com.velvinor.cloud.ShelfStyle;

class BookshelfSimulationThemeClickListener implements View.OnClickListener {
  final bookshelfSetting bookshelfSettingActivity;

  BookshelfSimulationThemeClickListener(bookshelfSetting bookshelfSettingActivity) {
    this.bookshelfSettingActivity = bookshelfSettingActivity;
  }

  /**
   * Mirror of the modern theme listener, with the backgrounds swapped the other way.
   */
  public void onClick(View v) {
    this.bookshelfSettingActivity.styleModern.setBackgroundResource(R.drawable.slide_top_pressed);
    this.bookshelfSettingActivity.styleSimulation.setBackgroundResource(R.drawable.slide_bottom_unselected);
    this.bookshelfSettingActivity.styleMode = ShelfStyle.SIMULATION;
  }
}
