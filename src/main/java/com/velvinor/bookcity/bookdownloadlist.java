/*
 * Activity that shows a book's chapter list. onCreate takes the book from the intent extras or the
 * mybooks table and then either requests book details (code 10) or calls loadChapters.
 * loadChapters reads the local chapterlist table unless the stored chapter MD5 is stale, in which
 * case it requests the list (code 1). Fee types 1 and 13 also send a subscribe request (code 9).
 * Replies go through NetRequestQueue to a ChapterListHandler; parseChapters caches parsed
 * chapters, and showChapters builds a fresh ChapterListManager. The static instance lets other
 * components reach the adapter.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.BookItem;
import com.velvinor.sunshinereader.logo.BookList;
import com.velvinor.sunshinereader.logo.MessageInfo;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;
import com.velvinor.util.FocusRequestingListView;
import com.velvinor.util.net.NetRequestQueue;

import java.util.ArrayList;
import java.util.List;

public class bookdownloadlist extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at the activity being
	 * destroyed, so an older screen cannot clear a newer one.
	 */
	public static bookdownloadlist instance = null;

	ExpandableListView chapterList;
	FocusRequestingListView focusListView;
	ChapterListManager adapter = null;

	LinearLayout loadingLayout;
	LinearLayout contentLayout;
	LinearLayout errorLayout;
	Button retryButton;
	Button backButton;
	FrameLayout topFrame;
	FrameLayout bottomFrame;
	ImageButton actionButton;
	private float density;
	ScrollTextView titleView;
	LinearLayout headerLayout;
	private List chapters;
	BookList chapterInfo;
	BookInfo bookInfo;
	String bookId;
	boolean pending;
	int pageIndex = 0;
	boolean layoutReady;
	boolean isWide;
	int leftWidth;
	int rightWidth;
	/**
	 * Declared here but never read or written in this class.
	 */
	MessageInfo statusHolder;

	private boolean hideCanvas = false;
	boolean feeRequired = false;
	int feeType = 0;
	boolean isEnd = false;

	private String origin;

	/**
	 * Does nothing until both layoutReady and isWide are true; onCreate starts them false. For
	 * example a 1080-pixel display with side widths 150 and 150 gives 1080-300-10 = 770.
	 */
	final void updateTitleWidth() {
		if (!layoutReady || !isWide)
			return;
		Display display = getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) titleView
				.getLayoutParams();
		layoutParams.width = display.getWidth() - (leftWidth + rightWidth)
				- 10;
		titleView.setLayoutParams(layoutParams);
	}

	/**
	 * Empty or null responses are ignored. The text is decoded with the platform default charset.
	 * If parsing yields no chapters nothing changes, and the loading view stays up.
	 */
	void parseChapters(byte[] response) {
		if (response == null || response.length == 0)
			return;
		String resp = new String(response);
		chapterInfo = ServerApi.parseChapterPage(resp);
		if (chapterInfo != null && chapterInfo.chapters != null) {
			saveChapters(chapterInfo.chapters);
			chapters = new ArrayList();
			for (int i = 0; i < chapterInfo.chapters.length; ++i) {
				chapters.add(chapterInfo.chapters[i]);
			}
			showChapters();
		}
	}

	/**
	 * Chapters are written to the per-book ChapterCache before the in-memory list is rebuilt.
	 */
	private void saveChapters(BookItem[] items) {
		ChapterCache cache = ChapterCache.getInstance(this, bookId);
		cache.replaceChapters(items);
	}

	/**
	 * Returns the current user's first mybooks row with sortid 1 for this id, or null when none
	 * exists. feeType and chapterMd5 are not filled from this query.
	 */
	private BookInfo loadBookInfo(String id) {
		BookInfo result = null;
		String sql = "SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;";
		String[] params = new String[] { id, UserSettings.getUserName() };
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		Cursor cursor = store.rawQuery(sql, params);
		if (cursor.moveToFirst()) {
			result = new BookInfo();
			result.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
			result.bookName = cursor.getString(cursor
					.getColumnIndex("bookname"));
			result.bookAuthor = cursor.getString(cursor
					.getColumnIndex("bookauthor"));
			result.status = cursor.getString(cursor
					.getColumnIndex("bookstatus"));
			result.starLevel = cursor.getInt(cursor.getColumnIndex("starlevel"));
		}
		cursor.close();
		store.close();
		return result;
	}

	/**
	 * Request code 10 identifies the book-detail reply to the handler.
	 */
	final void fetchBook() {
		showLoading();
		String url = "http://mobile.reader.example/mobile/singlebook/android/3.1";
		byte[] data = ServerApi.buildResourceDetailRequest(bookId);
		netRequest.sendBytesRequest(url, data, 10);
	}

	/**
	 * True when at least one chapter row exists for this book and user.
	 */
	private boolean hasChapters(String bookId) {
		boolean result = true;
		String sql = "SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;";
		String[] params = new String[] { bookId, UserSettings.getUserName() };
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		Cursor cursor = store.rawQuery(sql, params);
		if (cursor.moveToFirst()) {
			result = true;
			cursor.close();
			store.close();
		} else {
			result = false;
			cursor.close();
			store.close();
		}
		return result;
	}

	/**
	 * Cached chapters are used only when chapterNeedsUpdate is false; then the book index is
	 * written first when bookInfo is known.
	 */
	final void loadChapters() {
		showLoading();
		if (chapterNeedsUpdate()) {
			fetchChapters();
		} else {
			if (bookInfo != null)
				ChapterCache.getInstance(this, bookId).writeBookIndex(bookInfo,
						null);
			chapters = loadChaptersFromDb();
			showChapters();
		}
		if (feeType == 1 || feeType == 13)
			netRequest
					.sendBytesRequest("http://mobile.reader.example/mobile/singlebook/android/3.1", ServerApi
							.buildSubscribeRequest(bookId),
							9);
	}

	/**
	 * A new manager is built on each call. restoreState must receive the book, fee and last-ready
	 * chapter arguments before setViews and setupAdapter.
	 */
	void showChapters() {
		adapter = new ChapterListManager(this, chapters);
		Bundle args = new Bundle();
		args.putString("bookid", bookId);
		args.putSerializable("bookinfo", bookInfo);
		args.putInt("feetype", feeType);
		String chapterid = findLastReadChapter();
		args.putString("chapterid", chapterid);
		args.putBoolean("isend", isEnd);
		args.putString("wherecome", origin);
		adapter.restoreState(args);
		adapter.setViews(chapterList, focusListView);
		adapter.setupAdapter();
		hideLoading();
	}

	/**
	 * Scans from the last chapter backwards and returns the title of the latest chapter the cache
	 * reports ready. For example with chapters 1 to 5 and only 1 to 3 ready it returns chapter 3's
	 * title, and it returns null when none are ready.
	 */
	private String findLastReadChapter() {
		ChapterCache cache;
		if (chapters == null)
			return null;
		cache = ChapterCache.getInstance(this, bookId);
		for (int i = chapters.size() - 1; i >= 0; --i) {
			BookItem item = (BookItem) chapters.get(i);
			if (cache.isChapterReady(bookId, item.title))
				return item.title;
		}
		return null;
	}

	/**
	 * Asks for the range starting at 0 with 99999 as the size, under request code 1.
	 */
	private void fetchChapters() {
		showLoading();
		String url = "http://mobile.reader.example/mobile/singlebook/android/3.1";
		byte[] data = ServerApi.buildPagedResourceRequest(bookId, 0, 99999);
		netRequest.sendBytesRequest(url, data, 1);
	}

	/**
	 * Always true with no local rows. With rows present it is true unless bookInfo's chapterMd5
	 * equals the saved "chapter_md5_<id>" preference, and true as well when bookInfo or its MD5 is
	 * null. For example a saved "" against "abc" forces a fetch.
	 */
	private boolean chapterNeedsUpdate() {
		boolean result = true;
		boolean hasChapters = hasChapters(bookId);
		SharedPreferences sharedPreferences = getSharedPreferences("chapter",
				Context.MODE_PRIVATE);
		if (hasChapters) {
			String md5 = sharedPreferences.getString("chapter_md5_" + bookId,
					"");
			if (bookInfo != null && bookInfo.chapterMd5 != null) {
				result = !bookInfo.chapterMd5.equals(md5);
			}
		}
		return result;
	}

	/**
	 * Columns are read by position, so this depends on the chapterlist column order: 2 title, 3
	 * word count, 4 author, 5 to 8 the remaining fields.
	 */
	private List loadChaptersFromDb() {
		List result = new ArrayList();
		String sql = "SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;";
		String[] params = new String[] { bookId, UserSettings.getUserName() };
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		Cursor cursor = store.rawQuery(sql, params);

		while (cursor.moveToNext()) {
			BookItem item = new BookItem();
			item.title = cursor.getString(2);
			item.author = cursor.getString(4);
			item.wordCount = cursor.getInt(3);
			item.chapterCount = cursor.getInt(5);
			item.status = cursor.getInt(6);
			item.score = cursor.getInt(7);
			item.rating = cursor.getFloat(8);
			result.add(item);
		}
		cursor.close();
		store.close();
		return result;
	}

	static int retryCount = 0;
	private Handler articleHandler = new ChapterListHandler(this);

	/**
	 * Both lists stay hidden until showChapters runs; hideLoading only removes the loading layout.
	 */
	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		chapterList.setVisibility(View.GONE);
		focusListView.setVisibility(View.GONE);
	}

	final void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides the content and shows the error layout, whose retry button is wired in onCreate.
	 */
	final void showError() {
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		chapterList.setVisibility(View.GONE);
		focusListView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int req, int result, Intent data) {
		if (data != null) {
			data.getExtras();
		}
	}

	/**
	 * lockPortrait and tracker registration run before super.onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);

		super.onCreate(savedInstanceState);
		instance = this;

		layoutReady = false;
		isWide = false;
		if (BookCityHelper.getInstance().fullScreenOption.getValue()) {
			getWindow().setFlags(0x00000400, 0x00000400);
		}
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903042);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; every later read depends on them.
		origin = extras.getString("wherecome");

		density = getResources().getDisplayMetrics().density;

		topFrame = (FrameLayout) findViewById(R.id.articlelist_topframe);
		bottomFrame = (FrameLayout) findViewById(R.id.articlelist_bottomframe);
		headerLayout = (LinearLayout) findViewById(R.id.ll_header);
		// Alpha 170 of 255 makes the header background partly transparent.
		headerLayout.getBackground().setAlpha(170);

		backButton = (Button) findViewById(R.id.ib_back);
		backButton.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(new SelectAllClickListener(this));

		findViewById(R.id.but_refresh).setVisibility(View.GONE);

		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		chapterList = (ExpandableListView) findViewById(R.id.chaptertitlelist);
		focusListView = (FocusRequestingListView) findViewById(R.id.chapterfocustitlelist);
		titleView = (ScrollTextView) findViewById(R.id.ib_title);
		retryButton = (Button) findViewById(R.id.retry_button);
		retryButton.setOnClickListener(new BookListToggleClickListener(this));

		actionButton = (ImageButton) findViewById(R.id.imagebutton);
		actionButton.setOnClickListener(new BookListFinishClickListener(this));

		actionButton.getViewTreeObserver().addOnPreDrawListener(
				new BookListWidthPreDrawListener(this));

		backButton.getViewTreeObserver().addOnPreDrawListener(
				new BookListPreDrawListener(this));

		bookInfo = (BookInfo) extras.getSerializable("bookinfo");
		bookId = extras.getString("bookid");
		isEnd = extras.getBoolean("isend", false);
		hideCanvas = extras.getBoolean("hidecanval", false);
		feeRequired = extras.getBoolean("feetype", false);
		// With only an id, the book comes from the database and the fee type from the
		// "bookid_<id>" option. A missing or non-numeric value throws NumberFormatException and
		// sets feeRequired, which leads to fetchBook.
		if (bookInfo == null && bookId != null) {
			bookInfo = loadBookInfo(bookId);

			com.velvinor.reader.zlibrary.core.options.StringOption feetype = new com.velvinor.reader.zlibrary.core.options.StringOption("feetype", "bookid_"
					+ bookId, null);
			try {
				feeType = Integer.valueOf(feetype.getValue());
			} catch (NumberFormatException e) {
				feeRequired = true;
			}
		} else {
			bookId = bookInfo.bookId;
			feeType = bookInfo.feeType;
		}
		if (bookInfo != null)
			titleView.setText(bookInfo.bookName);
		else
			titleView.setText("章节目录");
		// Must exist before fetchBook or loadChapters, since both send requests through it.
		netRequest = new NetRequestQueue(this, articleHandler);
		if (feeRequired)
			fetchBook();
		else
			loadChapters();

	}

	NetRequestQueue netRequest;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu item id 0 is handled in onOptionsItemSelected by refetching the chapter list.
		menu.addSubMenu(1, 0, 0, "刷新列表");
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
		if (instance == this)
			instance = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			fetchChapters();
			break;
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
		// The background is reapplied and the existing adapter refreshed on each resume, so
		// returning from another screen updates the list.
		BookCityHelper.applyBackground(this, topFrame, bottomFrame);
		if (adapter != null)
			adapter.refreshData();
	}

}
