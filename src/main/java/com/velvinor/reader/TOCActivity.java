package com.velvinor.reader;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.bookcity.shujia;
import com.velvinor.cloud.BookmarkRecord;
import com.velvinor.cloud.BookmarkSync;
import com.velvinor.cloud.ManualBookmarkSync;
import com.velvinor.cloud.CloudSync;
import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.readeriyd.ChapterEntry;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.OutlineItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents, bookmarks and notes of the open book, in three tabs. Started from the reader menu
 * with "type" ("mulu" opens the contents, "note" the notes), from ReaderOverlay with "auto" when
 * the notes book opens, and from the PDF viewer with "currentPage" (for a PDF the chosen page is
 * returned as the result code). A long press on a bookmark or note opens a dialog to open,
 * delete or delete all.
 */
public class TOCActivity extends Activity implements AdapterView.OnItemClickListener {
	public static TOCActivity instance = null;

	List<Bookmark> bookmarks = new ArrayList<Bookmark>();
	List<Bookmark> notes = new ArrayList<Bookmark>();
	List<ChapterEntry> chapters = new ArrayList<ChapterEntry>();
	OutlineItem[] outlineItems;
	OutlineItem[] pageItems;
	boolean isPdf;
	int selectedPosition;

	View emptyView;
	TextView openLabel;
	TextView deleteLabel;
	TextView deleteAllLabel;
	TextView backLabel;
	TextView titleLabel;
	Dialog dialog;

	BookmarkAdapter bookmarkAdapter;
	NoteAdapter noteAdapter;
	public OutlineAdapter adapter;

	private ListView listView;
	private TextView summaryView;
	private Button outlineTab;
	private Button bookmarkTab;
	private Button noteTab;

	/**
	 * 0 notes, 1 bookmarks, 2 contents.
	 */
	private int mode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		ActivityTracker.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reader_toc);

		isPdf = shujia.pdfOpening || getIntent().hasExtra("currentPage");

		TextView title = (TextView) findViewById(R.id.title);
		if (isPdf) {
			title.setText(MuPDFActivity.mFileName);
		} else if (ReaderActivity.readerView != null) {
			title.setText(ReaderActivity.readerView.getBookName());
		}
		findViewById(R.id.back).setOnClickListener(new FinishTocClickListener(this));

		emptyView = findViewById(R.id.linearLayout_nocontent);
		summaryView = (TextView) findViewById(R.id.this_book_postil);
		listView = (ListView) findViewById(android.R.id.list);

		outlineTab = (Button) findViewById(R.id.toc);
		bookmarkTab = (Button) findViewById(R.id.mark);
		noteTab = (Button) findViewById(R.id.postil);
		outlineTab.setOnClickListener(new OutlineTabClickListener(this));
		bookmarkTab.setOnClickListener(new BookmarkTabClickListener(this));
		noteTab.setOnClickListener(new NoteTabClickListener(this));
		// PDF books keep no notes.
		if (isPdf) {
			noteTab.setVisibility(View.GONE);
		}

		dialog = new CenteredDialog(this, R.layout.dialog_toc_options, R.style.dialog);
		titleLabel = (TextView) dialog.findViewById(R.id.title);
		openLabel = (TextView) dialog.findViewById(R.id.btn_open);
		deleteLabel = (TextView) dialog.findViewById(R.id.btn_delete);
		deleteAllLabel = (TextView) dialog.findViewById(R.id.btn_delete_all);
		backLabel = (TextView) dialog.findViewById(R.id.btn_exit);
		openLabel.setOnClickListener(new BookmarkOpenListener(this));
		deleteLabel.setOnClickListener(new BookmarkDeleteListener(this));
		deleteAllLabel.setOnClickListener(new DeleteAllListener(this));
		backLabel.setOnClickListener(new DismissClickListener(this));

		String type = getIntent().getStringExtra("type");
		if ("note".equals(type) && !isPdf) {
			setMode(0);
			showNotes();
		} else {
			showOutline();
		}
	}

	/**
	 * A text book's chapter opens in the reader.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ReaderActivity.instance != null && position < chapters.size()) {
			ReaderActivity.instance.gotoChapter(chapters.get(position).fileName);
		}
		finish();
	}

	int getMode() {
		return mode;
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * The contents: the chapters of the open book, or the outline of a PDF.
	 */
	final void showOutline() {
		setMode(2);
		adapter = new OutlineAdapter(this);
		listView.setAdapter(adapter);
		if (isPdf) {
			pageItems = outlineItems;
			listView.setOnItemClickListener(new OutlineItemClickListener(this));
		} else {
			listView.setOnItemClickListener(this);
		}
		listView.setOnItemLongClickListener(null);
		summaryView.setVisibility(View.GONE);
		outlineTab.setSelected(true);
		bookmarkTab.setSelected(false);
		noteTab.setSelected(false);
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	final void showBookmarks() {
		bookmarkAdapter = new BookmarkAdapter(this, listView, bookmarks);
		listView.setAdapter(bookmarkAdapter);
		summaryView.setVisibility(View.GONE);
		outlineTab.setSelected(false);
		bookmarkTab.setSelected(true);
		noteTab.setSelected(false);
		updateBookmarkEmpty();
	}

	final void showNotes() {
		noteAdapter = new NoteAdapter(this, listView);
		listView.setAdapter(noteAdapter);
		outlineTab.setSelected(false);
		bookmarkTab.setSelected(false);
		noteTab.setSelected(true);
		updateNoteEmpty();
		updateNoteSummary();
	}

	/**
	 * The bookmark list keeps its "add here" row; the empty view shows below it.
	 */
	final void updateBookmarkEmpty() {
		emptyView.setVisibility(bookmarks.size() == 0 ? View.VISIBLE : View.GONE);
	}

	final void updateNoteEmpty() {
		emptyView.setVisibility(notes.size() == 0 ? View.VISIBLE : View.GONE);
	}

	final void updateNoteSummary() {
		summaryView.setVisibility(View.VISIBLE);
		summaryView.setText("本书共" + notes.size() + "条笔记");
	}

	/**
	 * Bookmarks (type 100) of the open book, the last position first.
	 */
	final List<Bookmark> loadBookmarks() {
		if (ReaderActivity.instance == null) return new ArrayList<Bookmark>();
		Cursor cursor = BookmarkDb.getInstance().queryBookmarks(ReaderActivity.instance.getCurrentBookmark(), 100, true);
		return readBookmarks(cursor);
	}

	/**
	 * Underlines and highlights of the open book, the newest first.
	 */
	final List<Bookmark> loadNotes() {
		if (ReaderActivity.instance == null) return new ArrayList<Bookmark>();
		Cursor cursor = BookmarkDb.getInstance().queryBookmarks(ReaderActivity.instance.getCurrentBookmark(), 3, true);
		return readBookmarks(cursor);
	}

	final List<Bookmark> loadPdfBookmarks() {
		Bookmark key = new Bookmark(MuPDFActivity.pdfPath, 0, null, null, 0L);
		Cursor cursor = BookmarkDb.getInstance().queryBookmarks(key, 100, true);
		return readBookmarks(cursor);
	}

	/**
	 * Rows of the bookmark table, read by column position.
	 */
	private static List<Bookmark> readBookmarks(Cursor cursor) {
		List<Bookmark> list = new ArrayList<Bookmark>();
		while (cursor.moveToNext()) {
			String time = cursor.getString(13);
			Bookmark b = new Bookmark(cursor.getString(6), cursor.getInt(4), cursor.getString(1), cursor.getString(2),
					time == null ? 0L : CloudSync.parseTime(time));
			b.type = cursor.getInt(3);
			b.chapterIdCloud = cursor.getString(7);
			b.pointCloud = cursor.getLong(9);
			b.position = cursor.getLong(10);
			b.totalLength = cursor.getLong(12);
			b.dateText = time == null ? "" : time.length() > 16 ? time.substring(0, 16) : time;
			b.remark = cursor.getString(14) == null ? "" : cursor.getString(14);
			list.add(b);
		}
		cursor.close();
		return list;
	}

	/**
	 * The bookmark was there already: the "add" just recorded for the cloud is withdrawn.
	 */
	final void notifyBookmarkExists(Bookmark bookmark, String action) {
		BookmarkRecord record = toCloudRecord(bookmark);
		if (record != null) {
			record.action = action;
			ManualBookmarkSync sync = new ManualBookmarkSync(this);
			if (sync.existsBookmark(record)) {
				sync.deleteBookmark(record);
			}
		}
	}

	/**
	 * Only bookmarks of book-city books (".iyd/") are kept in the cloud.
	 */
	private static BookmarkRecord toCloudRecord(Bookmark bookmark) {
		if (bookmark == null || bookmark.bookId == null || !bookmark.bookId.endsWith(".iyd/")
				|| ReaderActivity.instance == null || ReaderActivity.instance.getBookId() == null) {
			return null;
		}
		return BookmarkSync.toBookmark(bookmark, ReaderActivity.instance.getBookId());
	}

	/**
	 * Records the change for the cloud: a pending opposite action is withdrawn, otherwise this
	 * action is added. True when nothing needs recording or the record was written.
	 */
	private static boolean recordCloudAction(TOCActivity activity, Bookmark bookmark, String action, String opposite) {
		if (bookmark == null) return false;
		BookmarkRecord record = toCloudRecord(bookmark);
		if (record == null) return true;
		ManualBookmarkSync sync = new ManualBookmarkSync(activity);
		record.action = opposite;
		if (sync.existsBookmark(record)) {
			return sync.deleteBookmark(record);
		}
		record.action = action;
		return sync.existsBookmark(record) || sync.insertBookmark(record);
	}

	static boolean canAddBookmark(TOCActivity activity, Bookmark bookmark) {
		return recordCloudAction(activity, bookmark, "add", "del");
	}

	static boolean canDeleteBookmark(TOCActivity activity, Bookmark bookmark) {
		return recordCloudAction(activity, bookmark, "del", "add");
	}

	static boolean canDeleteAllBookmarks(TOCActivity activity, List<Bookmark> list) {
		if (list == null || list.isEmpty()) return false;
		boolean ok = true;
		for (Bookmark bookmark : list) {
			ok &= canDeleteBookmark(activity, bookmark);
		}
		return ok;
	}

	/**
	 * The PDF outline entry the page belongs to: the last entry starting at or before it.
	 */
	static String getChapterTitle(TOCActivity activity, int page) {
		String title = "未分章节";
		OutlineItem[] items = activity.outlineItems;
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].page <= page) {
					title = items[i].title;
				} else {
					break;
				}
			}
		}
		return title;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ActivityTracker.remove(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
