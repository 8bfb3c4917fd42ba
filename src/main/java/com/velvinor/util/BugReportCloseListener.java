/*
 * Click listener for the bug-report screen's close button: any click calls the activity's exitApp.
 */
package com.velvinor.util;

import android.view.View;

/**
 * バグ報告画面 閉めるボタンリスナ。
 * 
 *
 */
class BugReportCloseListener implements View.OnClickListener {

	final BugReportActivity activity;

	BugReportCloseListener(BugReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitApp();
	}
}
