/*
 * Click handler that closes the DownloadBook screen by calling its finishWithResult method, and
 * does nothing else.
 */
package com.velvinor.bookcity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final DownloadBook book;

	BackClickListener(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		book.finishWithResult();
	}

}
