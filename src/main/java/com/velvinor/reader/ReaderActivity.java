package com.velvinor.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.bookdownloadlist;
import com.velvinor.iyd.menu.BackgroundStylePopup;
import com.velvinor.iyd.menu.MenuManager;
import com.velvinor.iyd.menu.PopuEndDialog;
import com.velvinor.iyd.menu.PopupMenu;
import com.velvinor.iyd.menu.ReaderPopupMenu;
import com.velvinor.quick.ProgressDialogHelper;
import com.velvinor.reader.prefs.BookPrefs;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.reader.zlibrary.core.settings.SettingsStore;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.readeriyd.ChapterEntry;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.sunshinereader.logo.BookItem;
import com.velvinor.sunshinereader.logo.BookList;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Timer;

/**
 * The reading screen. It is started with ACTION_VIEW and the book's path as data: a book-city
 * directory such as booksPath + "46729.iyd/", or a .txt/.epub file. Extras: "bookname",
 * "origin", and "chapterid" or "tocTitle" to open at a chapter. The page itself is a BookView
 * (R.id.readerview) fed by ReaderOverlay; the menus are shown through MenuManager on
 * R.id.mainLayout. Only one reader runs at a time, so the running instance and its view are kept
 * in static fields for the menus and the book-city screens.
 */
public class ReaderActivity extends Activity {
	public static ReaderActivity instance = null;
	public static BookView readerView = null;
	public static int batteryLevel = 100;
	public static ReaderBookInfo bookInfo = null;

	SettingsStore settings;

	// Bottom tool bar of the reading mode, with the pen that enters note mode.
	View menuLayout;
	// Bottom tool bar of the note mode: previous page, back to reading, next page.
	View menuBar;
	// Hint shown the first time a page with a picture of an epub book is reached.
	View tipView;
	// Hint shown on entering note mode, with a "do not show again" box.
	View modeTipView;
	CompoundButton modeTipCheckBox;

	String bookId;
	String lastChapterId;

	private String bookPath;
	private boolean active = false;
	private BatteryLevelReceiver batteryReceiver;
	private Timer lightTimer;
	private ReaderTimerTask lightTask;
	private NetRequestQueue netRequest;

	/**
	 * Chapter-list request, answered to ChapterLoadHandler.
	 */
	private static final int CHAPTER_LIST = 40;

	/**
	 * The image picker of BackgroundStylePopup.
	 */
	private static final int PICK_BACKGROUND = 21;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		ActivityTracker.add(this);

		settings = SettingsStore.getInstance();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		applyFullScreen();
		applyRotateMode(settings.getRotateMode());

		setContentView(R.layout.reader_main);

		MenuManager.activity = this;
		MenuManager.anchorId = R.id.mainLayout;

		readerView = (BookView) findViewById(R.id.readerview);
		readerView.setOnLongClickListener(new ReaderLongClickListener(this));

		menuLayout = findViewById(R.id.open_edit_layout);
		findViewById(R.id.button_open_edit).setOnClickListener(new ModeClickListener(this));
		findViewById(R.id.close).setOnClickListener(new MenuHideListener(this));

		menuBar = findViewById(R.id.edit_layout);
		findViewById(R.id.button_line_previewpage).setOnClickListener(new SecondActionClickListener(this));
		findViewById(R.id.button_line_nextpage).setOnClickListener(new ActionClickListener(this));
		findViewById(R.id.button_line_return).setOnClickListener(new ReturnToReadingListener(this));
		findViewById(R.id.btn_close).setOnClickListener(new ReaderHideClickListener(this));

		tipView = findViewById(R.id.epub_help_layout);
		tipView.setOnClickListener(new DismissOnClickListener(this));
		((CompoundButton) findViewById(R.id.epub_help_layout_show)).setOnCheckedChangeListener(new OptionCheckedListener(this));

		modeTipView = findViewById(R.id.lineaction_layout);
		modeTipCheckBox = (CompoundButton) findViewById(R.id.lineaction_layout_show);

		netRequest = new NetRequestQueue(this, new ChapterLoadHandler(this));

		if (!openBook(getIntent())) {
			Toast.makeText(this, "文件损坏或者开启失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		batteryReceiver = new BatteryLevelReceiver(this);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * Takes the book from the intent, or the last book read when the intent names none. Returns
	 * false when there is no book to open.
	 */
	private boolean openBook(Intent intent) {
		String path = null;
		Uri data = intent.getData();
		if (data != null) {
			path = "file".equals(data.getScheme()) ? data.getPath() : data.toString();
		}
		if (path == null || path.length() == 0) {
			path = BookPrefs.lastBookPath.getValue();
		}
		if (path == null || path.length() == 0) {
			return false;
		}

		String chapterId = null;
		String bookName = null;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			bookName = extras.getString("bookname");
			chapterId = extras.getString("chapterid");
			if (chapterId == null) {
				chapterId = extras.getString("tocTitle");
			}
		}

		setBook(path);
		BookPrefs.lastBookPath.setValue(path);
		if (bookName != null) {
			BookPrefs.lastBookName.setValue(bookName);
		}

		BookView.noteMode = 0;
		readerView.setDataSource(ReaderOverlay.getInstance());
		if (chapterId != null) {
			readerView.setBookPathAndAltPath(path, chapterId);
		} else {
			readerView.setBookPath(path);
		}
		// The colours must be in ReaderConfig before the first page is drawn.
		ReaderOverlay.getInstance().loadCustomStyle();
		ReaderOverlay.getInstance().resetOrientation();
		updateBackground();
		refreshMenu();
		return true;
	}

	/**
	 * The book id is the name after the last "books/" up to the next dot, as BookView takes it:
	 * ".../books/46729.iyd/" gives "46729".
	 */
	private void setBook(String path) {
		bookPath = path;
		bookId = null;
		int pos = path.lastIndexOf("books/") + 6;
		if (pos >= 6) {
			int end = path.indexOf('.', pos);
			bookId = end > pos ? path.substring(pos, end) : path.substring(pos);
		}
		bookInfo = new ReaderBookInfo(path, bookId);
		lastChapterId = bookInfo.getLastChapterId();
	}

	public String getBookPath() {
		return bookPath;
	}

	public String getBookId() {
		return bookId;
	}

	public List<ChapterEntry> getChapters() {
		return (List<ChapterEntry>) readerView.getNoteList();
	}

	public Bookmark getCurrentBookmark() {
		return readerView.getCurrentBookmark();
	}

	/**
	 * True between onResume and onPause.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * A bookmark or note of the open book moves the page there; one of another book (a note of
	 * the notes book) opens that book at it.
	 */
	public void jumpToBookmark(Bookmark bookmark) {
		if (bookmark == null) return;
		// Records carry the path the page source was opened with (for an epub, its cache).
		Bookmark current = readerView.getCurrentBookmark();
		if (current != null && current.bookId != null && current.bookId.equals(bookmark.bookId)) {
			readerView.gotoPosition(bookmark);
			readerView.postInvalidate();
		} else {
			readerView.openBook(bookmark);
			ReaderOverlay.getInstance().loadCustomStyle();
			refreshDisplay();
		}
	}

	/**
	 * Opens the chapter with this id (its list.iyd2 key) at its first page.
	 */
	public void gotoChapter(String chapterId) {
		readerView.searchText(chapterId);
		readerView.postInvalidate();
	}

	/**
	 * After chapters were downloaded into the open book: reads the chapter list again and opens
	 * the chapter.
	 */
	public void openChapter(String chapterId) {
		reloadChapters();
		gotoChapter(chapterId);
	}

	/**
	 * Like openChapter, but opens the chapter after the given one: the chapter id is the one the
	 * reader ended on when it asked for more.
	 */
	public void openChapterFromEnd(String chapterId) {
		reloadChapters();
		readerView.getTextAround(chapterId);
		readerView.postInvalidate();
	}

	/**
	 * The last page was reached (ReaderOverlay.onNoNextPage) in a book-city book that goes on:
	 * chapters listed but not downloaded are ordered at once; otherwise the server is asked for
	 * the chapter list, which ChapterLoadHandler compares with the last chapter known here.
	 */
	public void openNextBook() {
		if (bookInfo == null || bookId == null) return;
		if (bookInfo.hasChaptersToDownload()) {
			downloadChaptersAfter(bookInfo.getLastDownloadedChapterId());
			return;
		}
		ProgressDialogHelper.showProgress(this, "提示", "正在获取最新章节，请稍候...", netRequest);
		byte[] data = ServerApi.buildPagedResourceRequest(bookId, 0, 99999);
		netRequest.sendBytesRequest("http://mobile.reader.example/mobile/singlebook/android/3.1", data, CHAPTER_LIST);
	}

	/**
	 * Orders and downloads the chapters after chapterId; BookDownLoad then reopens the reader on
	 * the next chapter (openChapterFromEnd).
	 */
	private void downloadChaptersAfter(String chapterId) {
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("chapterid", chapterId);
		bundle.putString("position", "endpage");
		bundle.putBoolean("hidecanval", true);
		bundle.putBoolean("reopen", true);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, BookDownLoad.class);
		startActivity(intent);
	}

	/**
	 * The server lists chapters after the last one known here: PopuEndDialog offers the next of
	 * them, up to the end of their pack, with their price, and hands the order on to
	 * BookDownLoad. Without the last chapter in the list they are ordered at once.
	 */
	void updateChapters(BookList list) {
		int first = -1;
		for (int i = 0; i < list.chapters.length; i++) {
			if (list.chapters[i].title.equals(lastChapterId)) {
				first = i + 1;
			}
		}
		if (first < 0 || first >= list.chapters.length) {
			downloadChaptersAfter(lastChapterId);
			return;
		}
		BookItem from = list.chapters[first];
		int end = first;
		float fee = 0;
		// title is the chapter id, author its name, score its pack and rating its price.
		while (end < list.chapters.length && list.chapters[end].score == from.score) {
			fee += list.chapters[end].rating;
			end++;
		}
		Intent intent = new Intent(this, PopuEndDialog.class);
		intent.putExtra("bookid", bookId);
		intent.putExtra("chapterid", lastChapterId);
		intent.putExtra("packid", from.score);
		intent.putExtra("fee_sum", (int) fee);
		intent.putExtra("fromname", from.author);
		intent.putExtra("toname", list.chapters[end - 1].author);
		intent.putExtra("chaptersum", end - first);
		intent.putExtra("bookname", readerView.getBookName());
		startActivity(intent);
	}

	/**
	 * No newer chapters (or no list): shows the book's chapter list, positioned at its end.
	 */
	void showChapters() {
		Toast.makeText(this, "已经是最新章节了", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClass(this, bookdownloadlist.class);
		intent.putExtra("bookid", bookId);
		intent.putExtra("wherecome", "reader");
		intent.putExtra("isend", true);
		startActivity(intent);
	}

	/**
	 * Reads the book's chapter list again, after chapters were downloaded.
	 */
	public void reloadChapters() {
		readerView.reset();
		setBook(bookPath);
	}

	/**
	 * Reads the book again (new chapters, changed notes) and lays out the current page anew.
	 */
	public void reload() {
		reloadChapters();
		readerView.reloadPages(true);
		readerView.postInvalidate();
	}

	public void setNeedsRefresh(boolean reloadPaints) {
		readerView.reloadPages(reloadPaints);
	}

	public void invalidate() {
		readerView.postInvalidate();
	}

	/**
	 * The view has opened another book (BookView.openBook): takes over its path.
	 */
	public void refreshDisplay() {
		setBook(readerView.bookPath);
		BookPrefs.lastBookPath.setValue(bookPath);
		updateBackground();
		refreshMenu();
	}

	/**
	 * Called after each touch on the page: the backlight timer starts again.
	 */
	public void refreshNotes() {
		setLightTimerType(settings.getLightTimerType());
	}

	/**
	 * A page of an epub book shows a picture: the first time, a hint tells that tapping it opens
	 * the picture. Called from the loading thread.
	 */
	public void handleSelection() {
		if (settings.needsEpubHelp()) {
			runOnUiThread(new TipShowRunnable(this));
		}
	}

	final void showTip() {
		if (tipView.getVisibility() != View.VISIBLE) {
			tipView.setVisibility(View.VISIBLE);
		}
	}

	boolean shouldShowModeTip() {
		return settings.needsLineActionHelp();
	}

	/**
	 * Long press on the page: the popup of the note or picture under the finger.
	 */
	public void showOptionsMenu() {
		readerView.handleTap();
	}

	/**
	 * Hides the reader menu if it is showing.
	 */
	public void hideMenu() {
		PopupMenu menu = MenuManager.getInstance().defaultMenu;
		if (menu instanceof ReaderPopupMenu) {
			((ReaderPopupMenu) menu).hideMenu();
		}
	}

	/**
	 * Shows the tool bar of the current mode: the note bar in note mode, the pen otherwise.
	 */
	public void refreshMenu() {
		if (BookView.noteMode > 0) {
			menuLayout.setVisibility(View.GONE);
			menuBar.setVisibility(View.VISIBLE);
		} else {
			menuBar.setVisibility(View.GONE);
			menuLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Full screen hides the status bar, as SettingsStore's "FullScrSwitch" says.
	 */
	public void applyFullScreen() {
		if (settings.isFullScreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Applies the style of the day/night mode now stored.
	 */
	public void updateTheme() {
		ReaderOverlay.getInstance().loadCustomStyle();
		ScreenBrightness.setBrightness(settings.getBrightness());
	}

	/**
	 * The window behind the page takes the page's background colour.
	 */
	public void updateBackground() {
		getWindow().setBackgroundDrawable(new ColorDrawable(ReaderConfig.markerColor));
	}

	/**
	 * -1 follows the sensor, 0 locks landscape, 1 locks portrait. The mode is stored.
	 */
	public void setRotateMode(int mode) {
		settings.setRotateMode(mode);
		applyRotateMode(mode);
	}

	private void applyRotateMode(int mode) {
		switch (mode) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}
	}

	/**
	 * 0 leaves the backlight to the system; 1 and 2 keep the screen on for 10 or 30 minutes after
	 * the last touch.
	 */
	public void setLightTimerType(int type) {
		if (lightTask != null) {
			lightTask.cancel();
			lightTask = null;
		}
		long minutes;
		if (type == 1) {
			minutes = 10;
		} else if (type == 2) {
			minutes = 30;
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			return;
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (lightTimer == null) {
			lightTimer = new Timer(true);
		}
		lightTask = new ReaderTimerTask(this);
		lightTimer.schedule(lightTask, minutes * 60 * 1000);
	}

	/**
	 * The backlight time is up; runs on the timer's thread.
	 */
	void onTimer() {
		runOnUiThread(new ScreenOnReleaseRunnable(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			MenuManager.getInstance().showMenu(0);
			return true;
		case KeyEvent.KEYCODE_BACK:
			if (tipView.getVisibility() == View.VISIBLE) {
				tipView.setVisibility(View.GONE);
				return true;
			}
			if (modeTipView.getVisibility() == View.VISIBLE) {
				modeTipView.setVisibility(View.GONE);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume key function 0 turns pages, 1 leaves the keys to the volume.
			if (settings.getVolumeKeyFunc() == 0) {
				readerView.performAction(false);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (settings.getVolumeKeyFunc() == 0) {
				readerView.performSecondAction(false);
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				&& settings.getVolumeKeyFunc() == 0) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Request 21: the picture chosen for the custom style slot BackgroundStylePopup is editing.
	 * The crop result is already in the slot's file; a plain pick (Motorola) is copied there. The
	 * slot then shows a picture background and the custom style is applied.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_BACKGROUND || resultCode != RESULT_OK) {
			return;
		}
		int slot = BackgroundStylePopup.currentStyleIndex;
		String target = BackgroundStylePopup.storageDir + "custom_bg_reader_" + slot + ".png";
		if (data != null && data.getData() != null && !new File(target).exists()) {
			copyPicture(data.getData(), target);
		}
		if (!new File(target).exists()) {
			Toast.makeText(this, "图片选择失败", Toast.LENGTH_SHORT).show();
			return;
		}
		new StringOption("ReaderStyleBgPic", "bgPicPath" + slot, null).setValue(target);
		SharedPreferences sp = getSharedPreferences("customstyle", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isSet" + slot, true);
		editor.putBoolean("isPicBg" + slot, true);
		editor.putInt("fontColor" + slot, sp.getInt("fontColor" + slot, ReaderConfig.textColor));
		editor.putInt("buttonSelectedIndex", 9);
		editor.commit();
		BackgroundStylePopup.bgPicPath = target;

		if (ReaderTheme.applyTheme(this, 9, true)) {
			ReaderConfig.defaultBitmap = ReaderTheme.backgroundBitmap;
			ReaderConfig.markerColor = ReaderTheme.backgroundColor;
			ReaderConfig.textColor = ReaderTheme.fontColor;
			ReaderConfig.highlightColor = ReaderConfig.textColor & 0xffffff | 0x62000000;
		}
		if (BackgroundStylePopup.instance != null && BackgroundStylePopup.instance.menuView != null) {
			BackgroundStylePopup.instance.refreshPreviews();
		}
		readerView.reloadPages(true);
		readerView.postInvalidate();
	}

	private void copyPicture(Uri uri, String target) {
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getColumnIndex("_data") >= 0) {
				path = cursor.getString(cursor.getColumnIndex("_data"));
			}
			cursor.close();
		}
		try {
			InputStream in = path != null ? new FileInputStream(path) : getContentResolver().openInputStream(uri);
			new File(target).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		active = true;
		MenuManager.activity = this;
		MenuManager.anchorId = R.id.mainLayout;
		ScreenBrightness.setBrightness(settings.getBrightness());
		setLightTimerType(settings.getLightTimerType());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
		if (lightTimer != null) {
			lightTimer.cancel();
			lightTimer = null;
			lightTask = null;
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		netRequest.cancelAll();
		ActivityTracker.remove(this);
		if (instance == this) {
			instance = null;
			readerView = null;
		}
		if (MenuManager.activity == this) {
			MenuManager.activity = null;
		}
		super.onDestroy();
	}
}
