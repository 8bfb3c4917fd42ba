/*
 * Click listener that hands the crash report text to an email app through the system chooser, with
 * appName in the subject, and then exits the app whether or not that succeeded.
 */
package com.velvinor.util;

import android.content.Intent;
import android.view.View;

/**
 * バグ報告画面 異常信息の発信ボタンリスナ（Eメールで発信）。
 * 
 *
 */
class BugReportEmailListener implements View.OnClickListener {
	final BugReportActivity activity;
	final String text;
	final String appName;

	BugReportEmailListener(BugReportActivity activity, String text,
			String appName) {
		this.activity = activity;
		this.text = text;
		this.appName = appName;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "crashreport@mail.example" });
			intent.putExtra(Intent.EXTRA_TEXT, text);

			intent.putExtra(Intent.EXTRA_SUBJECT, "i悦读 " + appName + " Exception Report");
			// The message/rfc822 type narrows the chooser to apps that handle email.
			intent.setType("message/rfc822");

			activity.startActivity(Intent.createChooser(intent, "选择一个Email客户端"));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This is in finally, so the app exits even when no chooser can be started; it does
			// not wait for the mail app to finish.
			activity.exitApp();
		}
	}
}
