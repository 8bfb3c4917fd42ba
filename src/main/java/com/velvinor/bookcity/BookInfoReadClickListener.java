/*
 * Read button handler: a shelved book whose file is ready is opened by id. The exception is a
 * visit from the "thmenu" page while a ReaderActivity instance exists, where
 * bookinfo.closeInstance() is called instead. Anything else opens the download list.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.reader.ReaderActivity;

class BookInfoReadClickListener implements View.OnClickListener {
	final bookinfo activity;

	BookInfoReadClickListener(bookinfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if ((this.activity.isBookOnShelf(this.activity.bookId))
				&& (this.activity.isBookFileReady(this.activity
						.getBookFilePath(this.activity.bookId)))) {
			if (this.activity.fromPage != null) {
				if ((this.activity.fromPage.equals("thmenu"))
						&& (ReaderActivity.instance != null)) {
					bookinfo.closeInstance();
				} else {
					this.activity.openBookById(this.activity.bookId);
				}
			} else {
				this.activity.openBookById(this.activity.bookId);
			}

		} else {
			this.activity.openDownloadList();
		}
	}
}
