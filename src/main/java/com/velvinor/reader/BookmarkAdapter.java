/*
 * Backs the bookmark list in TOCActivity: a first row that adds a bookmark at the current reading
 * spot, then one row per stored bookmark. The list itself lives in the activity's bookmarks field,
 * which the constructor fills and each successful add reloads, so this adapter only indexes into
 * it. Tap and long-press handlers are registered on the ListView here. PDF books take page data
 * from MuPDFActivity and hand a page index back as the activity result, while other books take and
 * jump through ReaderActivity.instance. A long press on a bookmark row opens the activity's dialog
 * and records the row position for the open and delete listeners.
 */
package com.velvinor.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.readeriyd.Bookmark;
import com.miverel.mupdf.MuPDFActivity;

import java.text.DecimalFormat;
import java.util.List;

final class BookmarkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Owner of the shared bookmarks list, dialog, labels and selectedPosition that this adapter
	 * reads and writes.
	 */
	final TOCActivity activity;

	/**
	 * Loads PDF or text bookmarks into the activity by isPdf before registering the listeners, so
	 * getCount has a list on the first layout pass.
	 */
	BookmarkAdapter(TOCActivity tOCActivity, ListView listView, List list) {
		activity = tOCActivity;
		if (tOCActivity.isPdf) {
			tOCActivity.bookmarks = tOCActivity.loadPdfBookmarks();
		} else {
			tOCActivity.bookmarks = tOCActivity.loadBookmarks();
		}
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	public final boolean areAllItemsEnabled() {
		return true;
	}

	public final int getCount() {
		// One more than the stored bookmarks, for the add row; with no bookmarks the count is 1
		// and only that row shows.
		return activity.bookmarks.size() + 1;
	}

	// Row 0 is the "add bookmark" entry, so list positions are shifted by one.
	public final Bookmark getBookmark(int position) {
		int index = position - 1;
		// Position 0 gives index -1 and so null, which getView and the click handlers treat as the
		// add row; position 3 reads bookmarks.get(2).
		return index >= 0 ? activity.bookmarks.get(index) : null;
	}

	public Object getItem(int position) {
		return getBookmark(position);
	}

	public final long getItemId(int position) {
		return (long) position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ImageView iconView;
		TextView titleView;
		TextView chapterTitleView;
		TextView percentageView;
		TextView summaryView;
		// Rows from row_toc are reused, and every branch below sets the visibility of each
		// optional view, so a recycled row keeps no stale views from another row type.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_toc, parent, false);
		}
		iconView = (ImageView) view.findViewById(R.id.icon);
		titleView = (TextView) view.findViewById(R.id.title);
		chapterTitleView = (TextView) view.findViewById(R.id.chapter_title);
		percentageView = (TextView) view.findViewById(R.id.percentage);
		summaryView = (TextView) view.findViewById(R.id.summary);
		Bookmark bookmark = getBookmark(position);
		// Background by place: a lone add row gets the single-row shape, row 0 the header, the
		// final row the closing shape, and rows between the middle shape; with two bookmarks
		// (count 3), row 1 is middle and row 2 is last.
		if (getCount() == 1) {
			view.setBackgroundResource(R.drawable.button_one_line);
		} else if (position == 0) {
			view.setBackgroundResource(R.drawable.button_header);
		} else if (position == getCount() - 1) {
			view.setBackgroundResource(R.drawable.button_last);
		} else {
			view.setBackgroundResource(R.drawable.button_middle_toc);
		}
		// Add row: icon and a fixed caption only.
		if (bookmark == null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.book_mark_pic);
			titleView.setText("\u6dfb\u52a0\u4e66\u7b7e\u5230\u5f53\u524d\u4f4d\u7f6e");
			summaryView.setVisibility(View.GONE);
			percentageView.setVisibility(View.GONE);
			chapterTitleView.setVisibility(View.GONE);
		} else if (activity.isPdf) {
			iconView.setVisibility(View.GONE);
			titleView.setText(bookmark.dateText);
			titleView.setVisibility(View.VISIBLE);
			percentageView.setVisibility(View.GONE);
			chapterTitleView.setVisibility(View.VISIBLE);
			chapterTitleView.setText(bookmark.chapterTitle);
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText("\u7b2c" + String.valueOf(bookmark.position + 1L) + "\u9875");
		} else {
			iconView.setVisibility(View.GONE);
			titleView.setText(bookmark.chapterTitle);
			titleView.setVisibility(View.VISIBLE);
			percentageView.setText(new DecimalFormat("##0.00").format((float) bookmark.position / bookmark.totalLength * 100.0f) + "%");
			percentageView.setVisibility(View.VISIBLE);
			chapterTitleView.setVisibility(View.GONE);
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(bookmark.dateText);
		}
		return view;
	}

	public final boolean isEnabled(int position) {
		return true;
	}

	/**
	 * Row 0 in either mode tries to add a bookmark: canAddBookmark gates it, and saveBookmark
	 * returning 1 counts as a new record, after which the list is reloaded, the adapter notified
	 * and the empty view hidden; any other return is treated as an existing bookmark and reported
	 * through notifyBookmarkExists. Other rows open the bookmark.
	 */
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.isPdf) {
			if (position == 0) {
				com.umeng.a.a_2.a(activity, "Reader_BookMark_Add");
				// Builds the PDF bookmark from the page on screen: type 100 marks it as a
				// bookmark, the type BookmarkDeleteListener deletes by; position is the zero-based
				// page index and totalLength the page count.
				int displayedViewIndex = MuPDFActivity.mDocView.getDisplayedViewIndex();
				Bookmark bookmark = new Bookmark(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
				bookmark.chapterTitle = TOCActivity.getChapterTitle(activity, MuPDFActivity.mDocView.getDisplayedViewIndex());
				bookmark.type = 100;
				bookmark.position = (long) displayedViewIndex;
				bookmark.totalLength = (long) MuPDFActivity.core.countPages();
				if (TOCActivity.canAddBookmark(activity, bookmark)) {
					if (BookmarkDb.saveBookmark(bookmark) == 1) {
						// Reloads from storage instead of inserting into the list, so the new
						// entry lands where loadPdfBookmarks puts it.
						activity.bookmarks = activity.loadPdfBookmarks();
						notifyDataSetChanged();
						activity.emptyView.setVisibility(View.GONE);
						Toast.makeText(activity, "\u6dfb\u52a0\u4e66\u7b7e\u6210\u529f", Toast.LENGTH_SHORT).show();
						return;
					}
					activity.notifyBookmarkExists(bookmark, "add");
					Toast.makeText(activity, "\u4e66\u7b7e\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(activity, "\u6dfb\u52a0\u4e66\u7b7e\u5931\u8d25", Toast.LENGTH_SHORT).show();
				return;
			}
			// A PDF bookmark row hands its page index back as the result code and closes; the cast
			// narrows the long position to int.
			Bookmark bookmark = getBookmark(position);
			activity.setResult((int) bookmark.position);
			activity.finish();
		} else if (position == 0) {
			com.umeng.a.a_2.a(activity, "Reader_BookMark_Add");
			// Text books take the bookmark for the current reading spot from the reader; only its
			// type is set here.
			Bookmark currentBookmark = ReaderActivity.instance.getCurrentBookmark();
			currentBookmark.type = 100;
			if (TOCActivity.canAddBookmark(activity, currentBookmark)) {
				if (BookmarkDb.saveBookmark(currentBookmark) == 1) {
					activity.bookmarks = activity.loadBookmarks();
					notifyDataSetChanged();
					activity.emptyView.setVisibility(View.GONE);
					Toast.makeText(activity, "\u6dfb\u52a0\u4e66\u7b7e\u6210\u529f", Toast.LENGTH_SHORT).show();
					return;
				}
				activity.notifyBookmarkExists(currentBookmark, "add");
				Toast.makeText(activity, "\u4e66\u7b7e\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(activity, "\u6dfb\u52a0\u4e66\u7b7e\u5931\u8d25", Toast.LENGTH_SHORT).show();
		} else {
			// Moves the reader first, then closes the TOC through the static instance.
			Bookmark bookmark = getBookmark(position);
			ReaderActivity.instance.jumpToBookmark(bookmark);
			TOCActivity.instance.finish();
		}
	}

	/**
	 * Row 0 adds a bookmark by the same steps as a tap. Returning true in every case consumes the
	 * press, so no tap is delivered after it.
	 */
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (position == 0) {
			com.umeng.a.a_2.a(activity, "Reader_BookMark_Add");
			if (activity.isPdf) {
				// The page index is read once here and used for both the chapter title and the
				// position.
				int displayedViewIndex = MuPDFActivity.mDocView.getDisplayedViewIndex();
				Bookmark bookmark = new Bookmark(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
				bookmark.chapterTitle = TOCActivity.getChapterTitle(activity, displayedViewIndex);
				bookmark.type = 100;
				bookmark.position = (long) displayedViewIndex;
				bookmark.totalLength = (long) MuPDFActivity.core.countPages();
				if (TOCActivity.canAddBookmark(activity, bookmark)) {
					if (BookmarkDb.saveBookmark(bookmark) == 1) {
						activity.bookmarks = activity.loadPdfBookmarks();
						notifyDataSetChanged();
						activity.emptyView.setVisibility(View.GONE);
						Toast.makeText(activity, "\u6dfb\u52a0\u4e66\u7b7e\u6210\u529f", Toast.LENGTH_SHORT).show();
					} else {
						activity.notifyBookmarkExists(bookmark, "add");
						Toast.makeText(activity, "\u4e66\u7b7e\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "\u6dfb\u52a0\u4e66\u7b7e\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
			} else {
				Bookmark currentBookmark = ReaderActivity.instance.getCurrentBookmark();
				currentBookmark.type = 100;
				if (TOCActivity.canAddBookmark(activity, currentBookmark)) {
					if (BookmarkDb.saveBookmark(currentBookmark) == 1) {
						activity.bookmarks = activity.loadBookmarks();
						notifyDataSetChanged();
						activity.emptyView.setVisibility(View.GONE);
						Toast.makeText(activity, "\u6dfb\u52a0\u4e66\u7b7e\u6210\u529f", Toast.LENGTH_SHORT).show();
					} else {
						activity.notifyBookmarkExists(currentBookmark, "add");
						Toast.makeText(activity, "\u4e66\u7b7e\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "\u6dfb\u52a0\u4e66\u7b7e\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Other rows relabel the shared dialog for bookmark actions; NoteAdapter relabels the
			// same dialog for notes.
			activity.openLabel.setText("\u6253\u5f00\u4e66\u7b7e");
			activity.deleteLabel.setText("\u5220\u9664\u4e66\u7b7e");
			activity.deleteAllLabel.setText("\u5220\u9664\u5168\u90e8");
			activity.backLabel.setText("\u8fd4\u56de");
			// Row position maps to bookmark index position - 1 because of the add row.
			activity.titleLabel.setText(activity.bookmarks.get(position - 1).chapterTitle);
			activity.dialog.show();
			// Stores the row position, not the list index; BookmarkOpenListener and
			// BookmarkDeleteListener pass it back through getBookmark, which subtracts one.
			activity.selectedPosition = position;
		}
		return true;
	}
}
