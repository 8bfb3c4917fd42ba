/*
 * Click handler that starts the zip download into the book's folder and shows the progress bar at
 * zero percent.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.ServerApi;

class StartDownloadClickListener implements View.OnClickListener {

	final DownloadBook book;

	StartDownloadClickListener(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		// Source priority: a direct downloadUrl first, then an order-confirm request for chapterId
		// with its chapter names, then the server result's URL; each uses tag 4 and saves to the
		// same zip path under the book's .iyd folder.
		if (book.downloadUrl != null)
			book.zipDownloader.sendRequestTagged(book.downloadUrl, 4,
					BookCityHelper.booksPath + book.bookId + ".iyd/zip");

		else if (book.chapterId != null)
			book.zipDownloader
					.sendBytesRequestTagged("http://books.example/mobile/singlebook/android/3.1",
							ServerApi.buildOrderConfirmRequest(book.bookId,
									book.chapterId,
									book.getChapterNamesByChapterId(book.chapterId)),
							4, BookCityHelper.booksPath + book.bookId
									+ ".iyd/zip");
		else
			book.zipDownloader.sendRequestTagged(book.serverResult.downloadUrl, 4,
					BookCityHelper.booksPath + book.bookId + ".iyd/zip");
		book.layoutProgress.setVisibility(View.VISIBLE);
		book.tvProgress.setText("正在下载(0%)");
	}
}
