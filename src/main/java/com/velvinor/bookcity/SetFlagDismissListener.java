package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.reader.prefs.BookPrefs;
import com.velvinor.reader.zlibrary.core.factory.InstanceFactory;

/**
 * "Later": marks that a last book exists, as reading it now does, and closes the dialog
 * without opening the reader.
 */
class SetFlagDismissListener implements View.OnClickListener {
	final DownloadBook book;

	SetFlagDismissListener(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		try {
			BookPrefs bookprefs = InstanceFactory.getBookPrefs();
			if (bookprefs != null)
				bookprefs.hasLastBook = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		book.finishWithResult();
	}
}
