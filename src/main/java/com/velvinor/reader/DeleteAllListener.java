/*
 * Handles the dialog's delete-all button, closing the dialog first. In bookmark mode (1) all
 * bookmarks of the book are removed and the list reloaded; otherwise the book's auto-sync setting
 * in CloudSync is updated and the note list reloaded and refreshed.
 */
package com.velvinor.reader;

import android.view.View;
import android.widget.Toast;

import com.velvinor.cloud.CloudSync;
import com.velvinor.iyd.notes.BookmarkDb;

class DeleteAllListener implements View.OnClickListener {
	final TOCActivity activity;

	DeleteAllListener(TOCActivity tOCActivity) {
		activity = tOCActivity;
	}

	public void onClick(View view) {
		activity.dialog.dismiss();
		if (activity.getMode() == 1) {
			if (TOCActivity.canDeleteAllBookmarks(activity, activity.bookmarks)) {
				// The book id comes from the first bookmark, so the list must hold at least one
				// entry here or get(0) throws.
				BookmarkDb.getInstance().deleteBookmarksOfBook(activity.bookmarks.get(0).bookId);
				activity.bookmarks = activity.loadBookmarks();
				activity.bookmarkAdapter.notifyDataSetChanged();
				activity.updateBookmarkEmpty();
				Toast.makeText(activity, "\u5220\u9664\u6240\u6709\u4e66\u7b7e\u6210\u529f", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(activity, "\u5220\u9664\u6240\u6709\u4e66\u7b7e\u5931\u8d25", Toast.LENGTH_SHORT).show();
			return;
		}
		String bookId = ReaderActivity.instance.getBookId();
		// Only an id that parses as int is kept: "1024" stays and selects the book directory with
		// true, while a non-numeric, out-of-int-range or null id becomes null, and the selected
		// note's own bookId is passed with false.
		try {
			Integer.parseInt(bookId);
		} catch (NumberFormatException e) {
			bookId = null;
		}
		if (bookId != null) {
			CloudSync.setBookAutoSync(CloudSync.getBookDir(bookId), true);
		} else {
			CloudSync.setBookAutoSync(activity.noteAdapter.getNote(activity.selectedPosition).bookId, false);
		}
		activity.notes = activity.loadNotes();
		activity.noteAdapter.notifyDataSetChanged();
		activity.updateNoteEmpty();
		activity.updateNoteSummary();
		Toast.makeText(activity, "\u5220\u9664\u6240\u6709\u7b14\u8bb0\u6210\u529f", Toast.LENGTH_SHORT).show();
	}
}
