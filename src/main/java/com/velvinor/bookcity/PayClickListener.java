package com.velvinor.bookcity;

import android.view.View;

/**
 * "Yes" on the purchase question: goes on to the step that lists the orders to choose from.
 */
class PayClickListener implements View.OnClickListener {
	final DownloadBook book;

	PayClickListener(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		book.showStep(DownloadBook.STEP_PAY);
	}
}
