/*
 * Click handler that sends a request for the chosen chapter group and, when the checkbox is
 * ticked, sets needsPayment and turns on auto-pay in UserSettings.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;

class DownloadRadioClickListener implements View.OnClickListener {
	final DownloadBook book;

	DownloadRadioClickListener(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		// A value of -1 means nothing is checked and no request goes out. Otherwise the checked id
		// indexes chapterList.groups, so button ids must equal group positions; an existing
		// orderId takes priority over the group name, and both requests use tag 3.
		int i = book.radioGroup.getCheckedRadioButtonId();
		System.out.println("select " + i);
		if (i != -1) {
			if (book.orderId != null)
				book.downloader
						.sendBytesRequest("http://books.example/mobile/singlebook/android/3.1",
								ServerApi.buildOrderDetailRequest(book.orderId),
								3);
			else
				book.downloader
						.sendBytesRequest("http://books.example/mobile/singlebook/android/3.1",
								ServerApi
										.buildUuidRequest(book.chapterList.groups[i].name),
								3);
		}
		if (book.checkBox.isChecked()) {
			book.needsPayment = true;
			UserSettings.setAutoPay(true);
		}
	}
}
