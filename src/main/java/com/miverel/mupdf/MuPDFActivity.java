package com.miverel.mupdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.bookcity.shujia;
import com.velvinor.iyd.menu.MenuManager;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.ScreenBrightness;
import com.velvinor.reader.zlibrary.core.settings.SettingsStore;

import java.io.File;
import java.util.Timer;

/**
 * The PDF viewer. Started with ACTION_VIEW and data = the file path (from the bookshelf, the
 * network bookshelf, ChoosePDFActivity and PDFforExternalActivity). An encrypted file asks for
 * its password first. The reader menu opens on the menu key or a tap in the middle of the page;
 * the contents screen answers with the chosen page as its result code (request 0).
 */
public class MuPDFActivity extends Activity {
	public static MuPDFActivity instance = null;
	public static MuPDFCore core = null;
	public static ReaderView mDocView = null;
	public static View mButtonsView = null;
	public static String pdfPath = null;
	public static String mFileName = null;

	int intLevel;
	int intScale;
	int batteryInfo;
	EditText mSearchText;
	View mSearchBack;
	View mSearchFwd;
	AlertDialog.Builder mAlertBuilder;
	Handler mHandler;
	EditText mPasswordView;

	private TextView mPageNumberView;
	private boolean mSearchMode = false;
	private SearchTask mSearchTask;
	private BatteryReceiver mBatteryReceiver;
	private PowerManager.WakeLock mWakeLock;
	private Timer mLightTimer;
	private SettingsStore settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		shujia.pdfOpening = true;
		ActivityTracker.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		settings = SettingsStore.getInstance();
		mAlertBuilder = new AlertDialog.Builder(this);
		mHandler = new Handler();
		MenuManager.activity = this;

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MuPDFActivity");
		mWakeLock.setReferenceCounted(false);
		mBatteryReceiver = new BatteryReceiver(this);
		registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		Uri uri = getIntent().getData();
		String path = uri != null ? uri.getPath() : null;
		if (core == null || path == null || !path.equals(pdfPath)) {
			if (core != null) {
				core.onDestroy();
				core = null;
			}
			if (path != null)
				core = openFile(path);
		}
		if (core == null) {
			AlertDialog alert = mAlertBuilder.create();
			alert.setTitle("无法打开文档");
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new FinishOnClickListener(this));
			alert.show();
			return;
		}
		if (core.needsPassword()) {
			requestPassword(savedInstanceState);
			return;
		}
		createUI(savedInstanceState);
	}

	private MuPDFCore openFile(String path) {
		pdfPath = path;
		mFileName = new File(path).getName();
		try {
			return new MuPDFCore(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	void requestPassword(Bundle savedInstanceState) {
		mPasswordView = new EditText(this);
		mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		AlertDialog alert = mAlertBuilder.create();
		alert.setTitle("请输入文档密码");
		alert.setView(mPasswordView);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new PasswordDialogListener(this, savedInstanceState));
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new ExitOnClickListener(this));
		alert.show();
	}

	void createUI(Bundle savedInstanceState) {
		if (core == null)
			return;
		FrameLayout layout = new FrameLayout(this);
		mDocView = new ReaderView(this);
		layout.addView(mDocView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mPageNumberView = new TextView(this);
		layout.addView(mPageNumberView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

		LinearLayout searchBar = new LinearLayout(this);
		searchBar.setBackgroundColor(0xE0303030);
		mSearchText = new EditText(this);
		mSearchText.setSingleLine(true);
		mSearchText.setHint("查找文字");
		mSearchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearchText.addTextChangedListener(new SearchTextWatcher(this));
		mSearchText.setOnEditorActionListener(new SearchEditorListener(this));
		mSearchText.setOnKeyListener(new SearchKeyListener(this));
		searchBar.addView(mSearchText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button back = new Button(this);
		back.setText("上一个");
		back.setOnClickListener(new PrevSearchListener(this));
		back.setEnabled(false);
		searchBar.addView(back);
		mSearchBack = back;
		Button forward = new Button(this);
		forward.setText("下一个");
		forward.setOnClickListener(new NextSearchListener(this));
		forward.setEnabled(false);
		searchBar.addView(forward);
		mSearchFwd = forward;
		Button close = new Button(this);
		close.setText("关闭");
		close.setOnClickListener(new SearchModeOffListener(this));
		searchBar.addView(close);
		searchBar.setVisibility(View.INVISIBLE);
		mButtonsView = searchBar;
		layout.addView(searchBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setContentView(layout);

		mDocView.setAdapter(new MuPDFPageAdapter(this, core));
		int page = getPreferences(Context.MODE_PRIVATE).getInt("page" + pdfPath, 0);
		if (savedInstanceState != null)
			page = savedInstanceState.getInt("page", page);
		mDocView.setDisplayedViewIndex(page);
	}

	public void updatePageNumView(int index) {
		if (mPageNumberView == null || core == null)
			return;
		mPageNumberView.setText(String.format("%d/%d", Integer.valueOf(index + 1), Integer.valueOf(core.countPages())));
	}

	/** A tap in the middle of the page: the reader menu, unless the search bar is up. */
	void onTapMainDocArea() {
		if (!mSearchMode)
			MenuManager.getInstance().showMenu(0);
	}

	public void searchModeOn() {
		if (mButtonsView == null || mSearchMode)
			return;
		mSearchMode = true;
		mButtonsView.setVisibility(View.VISIBLE);
		mSearchText.requestFocus();
		new Timer().schedule(new ShowKeyboardTask(this), 200);
	}

	void searchModeOff() {
		if (!mSearchMode)
			return;
		mSearchMode = false;
		hideKeyboard();
		killSearch();
		Animation anim = new TranslateAnimation(0, 0, 0, -mButtonsView.getHeight());
		anim.setDuration(200);
		anim.setAnimationListener(new HideButtonsListener(this));
		mButtonsView.startAnimation(anim);
		SearchResult.setCurrent(null);
		mDocView.resetupChildren();
	}

	void search(int direction) {
		hideKeyboard();
		if (core == null)
			return;
		killSearch();
		SearchProgressDialog progress = new SearchProgressDialog(this);
		progress.setProgressStyle(SearchProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle("正在查找...");
		progress.setOnCancelListener(new SearchCancelListener(this));
		progress.setMax(core.countPages());
		mSearchTask = new SearchTask(this, progress);
		mSearchTask.execute(Integer.valueOf(direction));
	}

	void killSearch() {
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
	}

	private void hideKeyboard() {
		if (mSearchText == null)
			return;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
	}

	/**
	 * 0 leaves the backlight to the system; 1 and 2 keep the screen on for 10 or 30 minutes.
	 * A battery at 15% or less keeps it to the system.
	 */
	public void setLightTimerType(int type) {
		wakeLockCancel();
		long minutes;
		if (type == 1)
			minutes = 10;
		else if (type == 2)
			minutes = 30;
		else
			return;
		if (batteryInfo > 0 && batteryInfo <= 15)
			return;
		mWakeLock.acquire();
		mLightTimer = new Timer(true);
		mLightTimer.schedule(new ReleaseWakeLockTask(this), minutes * 60 * 1000);
	}

	/** The backlight time is up (runs on the timer's thread). */
	void wakeLockRelease() {
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
	}

	/** Stops keeping the screen on at once, e.g. on a low battery. */
	void wakeLockCancel() {
		if (mLightTimer != null) {
			mLightTimer.cancel();
			mLightTimer = null;
		}
		wakeLockRelease();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The contents screen answers with the chosen page as the result code.
		if (requestCode == 0 && resultCode >= 0 && mDocView != null)
			mDocView.setDisplayedViewIndex(resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (mDocView != null)
				MenuManager.getInstance().showMenu(0);
			return true;
		case KeyEvent.KEYCODE_BACK:
			if (mSearchMode) {
				searchModeOff();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume key function 0 turns pages, 1 leaves the keys to the volume.
			if (mDocView != null && settings.getVolumeKeyFunc() == 0) {
				mDocView.moveToNext();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (mDocView != null && settings.getVolumeKeyFunc() == 0) {
				mDocView.moveToPrevious();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mDocView != null)
			outState.putInt("page", mDocView.getDisplayedViewIndex());
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		shujia.pdfOpening = true;
		MenuManager.activity = this;
		ScreenBrightness.setBrightness(settings.getBrightness());
		setLightTimerType(settings.getLightTimerType());
	}

	@Override
	protected void onPause() {
		super.onPause();
		killSearch();
		wakeLockCancel();
		if (mDocView != null && pdfPath != null) {
			SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
			editor.putInt("page" + pdfPath, mDocView.getDisplayedViewIndex());
			editor.commit();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBatteryReceiver);
		wakeLockCancel();
		ActivityTracker.remove(this);
		if (MenuManager.activity == this)
			MenuManager.activity = null;
		if (instance == this) {
			if (core != null)
				core.onDestroy();
			core = null;
			mDocView = null;
			mButtonsView = null;
			instance = null;
			shujia.pdfOpening = false;
		}
		super.onDestroy();
	}
}
