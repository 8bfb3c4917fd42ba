/*
 * Handles the dialog's delete button for the active tab: mode 1 deletes the bookmark at the
 * activity's selectedPosition, any other mode the note there, then the list is reloaded, the
 * adapter refreshed and the empty state updated.
 */
package com.velvinor.reader;

import android.view.View;
import android.widget.Toast;

import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.readeriyd.Bookmark;

class BookmarkDeleteListener implements View.OnClickListener {
	final TOCActivity activity;

	BookmarkDeleteListener(TOCActivity tOCActivity) {
		activity = tOCActivity;
	}

	public void onClick(View view) {
		if (activity.getMode() == 1) {
			// selectedPosition is a bookmark row position here, turned into a list index by
			// getBookmark.
			Bookmark bookmark = activity.bookmarkAdapter.getBookmark(activity.selectedPosition);
			activity.dialog.dismiss();
			if (TOCActivity.canDeleteBookmark(activity, bookmark)) {
				// Deletes records matching this bookmark with type 100, the type given to
				// bookmarks when they are added.
				BookmarkDb.getInstance().deleteMatching(bookmark, 100);
				activity.bookmarks = activity.loadBookmarks();
				activity.bookmarkAdapter.notifyDataSetChanged();
				// The empty state is shown only when the reload returns no bookmarks.
				if (activity.bookmarks.size() == 0) {
					activity.updateBookmarkEmpty();
				}
				Toast.makeText(activity, "\u5220\u9664\u4e66\u7b7e\u6210\u529f", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(activity, "\u5220\u9664\u4e66\u7b7e\u5931\u8d25", Toast.LENGTH_SHORT).show();
			return;
		}
		Bookmark bookmark = activity.noteAdapter.getNote(activity.selectedPosition);
		activity.dialog.dismiss();
		// Notes are deleted by type 3 with no canDelete check; for notes selectedPosition is a
		// direct index.
		BookmarkDb.getInstance().deleteMatching(bookmark, 3);
		activity.notes = activity.loadNotes();
		activity.noteAdapter.notifyDataSetChanged();
		if (activity.notes.size() == 0) {
			activity.updateNoteEmpty();
		}
		activity.updateNoteSummary();
		Toast.makeText(activity, "\u5220\u9664\u7b14\u8bb0\u6210\u529f", Toast.LENGTH_SHORT).show();
	}
}
