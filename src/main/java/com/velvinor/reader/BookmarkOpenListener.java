/*
 * Handles the dialog's open button: in bookmark mode a PDF bookmark goes back as a page result
 * code and other bookmarks are jumped to in the reader; in note mode the selected note is jumped
 * to. TOCActivity.instance is finished in each branch.
 */
package com.velvinor.reader;

import android.view.View;

import com.velvinor.readeriyd.Bookmark;

class BookmarkOpenListener implements View.OnClickListener {
	final TOCActivity activity;

	BookmarkOpenListener(TOCActivity tOCActivity) {
		activity = tOCActivity;
	}

	public void onClick(View view) {
		if (activity.getMode() == 1) {
			// Same row-position rule as BookmarkAdapter, so getBookmark subtracts one.
			Bookmark bookmark = activity.bookmarkAdapter.getBookmark(activity.selectedPosition);
			if (activity.isPdf) {
				activity.setResult((int) bookmark.position);
				TOCActivity.instance.finish();
			} else {
				ReaderActivity.instance.jumpToBookmark(bookmark);
				activity.dialog.dismiss();
				TOCActivity.instance.finish();
			}
		} else {
			Bookmark bookmark = activity.noteAdapter.getNote(activity.selectedPosition);
			ReaderActivity.instance.jumpToBookmark(bookmark);
			activity.dialog.dismiss();
			TOCActivity.instance.finish();
		}
	}
}
