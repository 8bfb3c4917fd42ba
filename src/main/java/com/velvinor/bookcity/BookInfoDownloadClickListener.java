/*
 * Handles the download button on the book detail screen. If the book is on the shelf and a last
 * downloaded chapter is known, it opens the local copy at that chapter. Otherwise it starts
 * bookdownloadlist with the book info, its id, and isend and updateChapterList both set true.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class BookInfoDownloadClickListener implements View.OnClickListener {
	final bookinfo activity;

	BookInfoDownloadClickListener(bookinfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String str = this.activity.getLastDownloadedChapter(this.activity.bookId);
		boolean bool = this.activity.isBookOnShelf(this.activity.bookId);
		// Both checks must pass; a shelved book with no recorded chapter still goes to the
		// download list.
		if ((str != null) && (bool))
			this.activity.openLocalBook(this.activity.bookId, str);
		else {
			Intent intent = new Intent();
			intent.setClass(this.activity, bookdownloadlist.class);
			intent.setFlags(67108864);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bookinfo", this.activity.bookInfo);
			bundle.putString("bookid", this.activity.bookInfo.bookId);
			bundle.putBoolean("isend", true);
			bundle.putBoolean("updateChapterList", true);
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		}
	}
}
