/*
 * Click handler that confirms a finished book download. It marks that a last book exists, records
 * the book's index through ChapterCache, opens the reader on the book's folder at the current
 * chapter name, and then finishes the screen.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.reader.prefs.BookPrefs;
import com.velvinor.reader.zlibrary.core.factory.InstanceFactory;
import com.velvinor.sunshinereader.logo.BookCityHelper;

class ConfirmDownloadClickListener implements View.OnClickListener {
	final DownloadBook book;

	ConfirmDownloadClickListener(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		// A failure to mark hasLastBook is only logged, so the index write and openReader still run.
		try {
			BookPrefs bookprefs = InstanceFactory.getBookPrefs();
			if (bookprefs != null)
				bookprefs.hasLastBook = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (book.bookInfo != null) {
			ChapterCache chaptercache = ChapterCache.getInstance(book,
					book.bookId);
			chaptercache.writeBookIndex(book.bookId, book.bookInfo.bookName,
					book.bookInfo.bookAuthor, null);
		}
		// Without book info both the index write and the reader launch are skipped, but
		// finishWithResult still runs.
		if (book.bookInfo != null)
			book.openReader(BookCityHelper.booksPath + book.bookId + ".iyd/",
					book.bookInfo.bookName, book.chapterName);
		book.finishWithResult();
	}
}
