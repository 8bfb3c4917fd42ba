/*
 * Click handler that only finishes the DownloadBook screen through finishWithResult.
 */
package com.velvinor.bookcity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final DownloadBook book;

	RetryClickListener(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		book.finishWithResult();
	}
}
