package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;

/**
 * After the download: opens the bookshelf tab, where the book now stands, and closes the dialog.
 */
class OpenShelfClickListener implements View.OnClickListener {
	final DownloadBook book;

	OpenShelfClickListener(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(book, shujia_new.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		book.startActivity(intent);
		shujia_new.selectTab(0);
		book.finishWithResult();
	}
}
