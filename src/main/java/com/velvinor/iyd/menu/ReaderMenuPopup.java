/*
 * Singleton options popup for the reader. show() picks day or night colors, then initView()
 * inflates a fresh layout, attaches a listener to each button, marks the current choices from
 * SettingsStore and wraps the view in a square PopupWindow. The listener classes in this package
 * write a setting and then call back into the select methods, which clear a button group and mark
 * the entry for the stored value. readerSettings is assigned only inside initView, so show() must
 * run before any select method or listener is used. dismissPopup() is the shared close path for
 * Back, the close button and landscape locking.
 */
package com.velvinor.iyd.menu;

import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.zlibrary.core.settings.SettingsStore;
import com.velvinor.readeriyd.ReaderConfig;

public class ReaderMenuPopup {
	/**
	 * Created eagerly; the private constructor does nothing, so no view exists until show() calls
	 * initView().
	 */
	private static ReaderMenuPopup INSTANCE = new ReaderMenuPopup();

	private ReaderMenuPopup() {
	}

	public static ReaderMenuPopup getInstance() {
		return INSTANCE;
	}

	private PopupWindow popupWindow;
	private View contentView;

	private TextView titleText;
	private TextView chapterText;
	private TextView timeText;
	private TextView batteryText;
	private TextView pageNumberText;
	private TextView pageInfoText;
	private LinearLayout bottomLayout;
	private Button simulateTurnButton;
	private Button slideTurnButton;
	private Button noPageTurnButton;
	private Button closeButton;
	private Button orientationAutoButton;
	private Button orientationLandscapeButton;
	private Button orientationPortraitButton;
	private Button highlightButton;
	private Button underlineButton;
	private Button fullScreenOnButton;
	private Button fullScreenOffButton;
	private Button volumeKeyPageButton;
	private Button volumeKeyVolumeButton;
	private Button backlightSystemButton;
	private Button backlight10MinButton;
	private Button backlight30MinButton;
	private View.OnKeyListener keyListener = new BackKeyListener(this);
	/**
	 * Store read by applyTheme and show() for the day/night mode, fetched when this instance is
	 * created.
	 */
	private SettingsStore settings = SettingsStore.getInstance();
	/**
	 * Popup background and info-text colors, chosen by show() before each initView() call.
	 */
	private int backgroundColor;
	private int textColor;

	/**
	 * Builds a new content view and a new PopupWindow on every call, with no reuse of the previous
	 * ones, and needs the colors that show() sets just before.
	 */
	protected void initView() {
		contentView = ReaderActivity.instance.getLayoutInflater().inflate(
				R.layout.reader_menu_page_turn_layout, null);

		this.titleText = (TextView) contentView
				.findViewById(R.id.reader_menu_title);
		this.pageInfoText = (TextView) contentView
				.findViewById(R.id.page_number);
		this.timeText = (TextView) contentView.findViewById(R.id.menuTime);
		this.batteryText = (TextView) contentView.findViewById(R.id.battery);
		this.chapterText = (TextView) contentView
				.findViewById(R.id.reader_menu_chapter_name);
		this.pageNumberText = (TextView) contentView
				.findViewById(R.id.reader_menu_page_info);
		this.bottomLayout = (LinearLayout) contentView
				.findViewById(R.id.linearLayout);
		this.simulateTurnButton = (Button) contentView
				.findViewById(R.id.page_turn_simulate_button);
		this.slideTurnButton = (Button) contentView
				.findViewById(R.id.page_turn_slide_button);
		this.noPageTurnButton = (Button) contentView
				.findViewById(R.id.page_turn_none_button);
		this.closeButton = (Button) contentView
				.findViewById(R.id.reader_menu_close_button);
		this.orientationAutoButton = (Button) contentView
				.findViewById(R.id.reader_menu_orientation_auto_button);
		this.orientationLandscapeButton = (Button) contentView
				.findViewById(R.id.reader_menu_orientation_landscape_button);
		this.orientationPortraitButton = (Button) contentView
				.findViewById(R.id.reader_menu_orientation_portrait_button);
		// The highlightButton field holds the button_underline view and underlineButton holds
		// button_highlight; the listeners and selectHighlightMode below follow this same pairing.
		this.highlightButton = (Button) contentView
				.findViewById(R.id.button_underline);
		this.underlineButton = (Button) contentView
				.findViewById(R.id.button_highlight);
		this.fullScreenOnButton = (Button) contentView
				.findViewById(R.id.full_screen_on_button);
		this.fullScreenOffButton = (Button) contentView
				.findViewById(R.id.full_screen_off_button);
		this.volumeKeyPageButton = (Button) contentView
				.findViewById(R.id.volume_key_page_button);
		this.volumeKeyVolumeButton = (Button) contentView
				.findViewById(R.id.volume_key_volume_button);
		this.backlightSystemButton = (Button) contentView
				.findViewById(R.id.backlight_system_button);
		this.backlight10MinButton = (Button) contentView
				.findViewById(R.id.backlight_10_min_button);
		this.backlight30MinButton = (Button) contentView
				.findViewById(R.id.backlight_30_min_button);

		this.contentView.setBackgroundColor(backgroundColor);
		this.titleText.setTextColor(textColor);
		this.pageInfoText.setTextColor(textColor);
		this.timeText.setTextColor(textColor);
		this.batteryText.setTextColor(textColor);
		this.pageNumberText.setTextColor(textColor);
		this.chapterText.setTextColor(textColor);

		// Must be set before refreshSelections and the select calls below, which all read it, and
		// before any listener can fire.
		readerSettings = SettingsStore.getInstance();

		// small screens hide the time and the bottom bar
		if (com.velvinor.sunshinereader.logo.BookCityHelper.isSmallScreen()) {
			timeText.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}

		// Marks the note-style and page-turn buttons; the orientation, volume-key and backlight
		// groups are marked after the listeners are attached.
		refreshSelections();

		simulateTurnButton.setOnClickListener(new PageTurnSimulateListener(
				this));

		slideTurnButton.setOnClickListener(new PageTurnSlideListener(this));

		noPageTurnButton.setOnClickListener(new PageTurnNoneListener(this));

		closeButton.setOnClickListener(new CloseMenuListener(this));

		orientationAutoButton.setOnClickListener(new OrientationAutoListener(
				this));

		orientationLandscapeButton
				.setOnClickListener(new OrientationLandscapeListener(this));

		orientationPortraitButton
				.setOnClickListener(new OrientationPortraitListener(this));

		// The style-1 listener goes on highlightButton and the style-2 listener on
		// underlineButton, which matches what selectHighlightMode marks for each style.
		highlightButton.setOnClickListener(new UnderlineClickListener(this));

		underlineButton.setOnClickListener(new HighlightClickListener(this));

		fullScreenOnButton.setOnClickListener(new FullScreenOnListener(this));

		fullScreenOffButton.setOnClickListener(new FullScreenOffListener(this));

		volumeKeyPageButton
				.setOnClickListener(new VolumeKeyPageTurnListener(this));

		volumeKeyVolumeButton
				.setOnClickListener(new VolumeKeyVolumeListener(this));

		backlightSystemButton
				.setOnClickListener(new BacklightSystemListener(this));

		backlight10MinButton.setOnClickListener(new Backlight10MinListener(
				this));

		backlight30MinButton.setOnClickListener(new Backlight30MinListener(
				this));

		selectOrientation();

		selectVolumeKey();

		selectBacklight();

		// the popup is a square as wide as the shorter screen side
		int width;
		Display display = ReaderActivity.instance.getWindowManager().getDefaultDisplay();
		// For a 720 x 1280 display the popup is 720 x 720, in either orientation.
		if (display.getWidth() > display.getHeight()) {
			width = display.getHeight();
		} else {
			width = display.getWidth();
		}

		this.popupWindow = new PopupWindow(this.contentView, width, width);

		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new NoOpTouchListener(this));
		popupWindow.setOnDismissListener(new DismissListener(this));
		popupWindow.update();

		// Marks the full-screen pair from the stored flag: true gives index 0, false gives index
		// 1.
		selectFullScreen(getFullScreenIndex());

		// Runs last because it sets the drawable and text color of every button found above.
		applyTheme();
	}

	/**
	 * Does nothing when the popup was never built or is already hidden, so a repeated Back or
	 * close tap does not call dismiss again.
	 */
	void dismissPopup() {
		if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
			this.popupWindow.dismiss();
	}

	private int getFullScreenIndex() {
		if (this.readerSettings.isFullScreen())
			return 0;

		return 1;
	}

	/**
	 * Page-turn mode is kept in the settings as the anim mode: 0 none, 1 simulate, 2 slide, as the
	 * page-turn listeners write it.
	 */
	public int getPageMode() {
		return this.readerSettings.getAnimMode();
	}

	/**
	 * Picks day or night segment drawables and a button text color: in each row the first button
	 * gets bar1, a middle one bar2 and the last bar3, so two-button rows use only bar1 and bar3.
	 */
	private void applyTheme() {
		int baseImageResId = R.drawable.reader_menuit_bar1_day;
		int middleImageResId = R.drawable.reader_menuit_bar2_day;
		int endImageResId = R.drawable.reader_menuit_bar3_day;
		// Day text color, replaced by the night value when the day/night mode is 1.
		int textColor = -16777216;

		if (this.settings.getDayNightMode() == 1) {
			baseImageResId = R.drawable.reader_menuit_bar1_night;
			middleImageResId = R.drawable.reader_menuit_bar2_night;
			endImageResId = R.drawable.reader_menuit_bar3_night;
			textColor = -8092540;
		}

		// The close button keeps one drawable in both modes; only its text color follows the
		// theme.
		this.closeButton
				.setBackgroundResource(R.drawable.dialog_close_button);
		this.closeButton.setTextColor(textColor);

		this.simulateTurnButton.setBackgroundResource(baseImageResId);
		this.slideTurnButton.setBackgroundResource(middleImageResId);
		this.noPageTurnButton.setBackgroundResource(endImageResId);
		this.simulateTurnButton.setTextColor(textColor);
		this.slideTurnButton.setTextColor(textColor);
		this.noPageTurnButton.setTextColor(textColor);

		this.fullScreenOnButton.setBackgroundResource(baseImageResId);
		this.fullScreenOffButton.setBackgroundResource(endImageResId);
		this.fullScreenOnButton.setTextColor(textColor);
		this.fullScreenOffButton.setTextColor(textColor);

		this.orientationAutoButton.setBackgroundResource(baseImageResId);
		this.orientationLandscapeButton
				.setBackgroundResource(middleImageResId);
		this.orientationPortraitButton.setBackgroundResource(endImageResId);
		this.orientationAutoButton.setTextColor(textColor);
		this.orientationLandscapeButton.setTextColor(textColor);
		this.orientationPortraitButton.setTextColor(textColor);

		this.highlightButton.setBackgroundResource(baseImageResId);
		this.underlineButton.setBackgroundResource(endImageResId);
		this.highlightButton.setTextColor(textColor);
		this.underlineButton.setTextColor(textColor);

		this.volumeKeyPageButton.setBackgroundResource(baseImageResId);
		this.volumeKeyVolumeButton.setBackgroundResource(endImageResId);
		this.volumeKeyPageButton.setTextColor(textColor);
		this.volumeKeyVolumeButton.setTextColor(textColor);

		this.backlightSystemButton.setBackgroundResource(baseImageResId);
		this.backlight10MinButton.setBackgroundResource(middleImageResId);
		this.backlight30MinButton.setBackgroundResource(endImageResId);
		this.backlightSystemButton.setTextColor(textColor);
		this.backlight10MinButton.setTextColor(textColor);
		this.backlight30MinButton.setTextColor(textColor);
	}

	/**
	 * The flag is always stored, but the activity layout and pages are refreshed at once only when
	 * ReaderConfig.renderMode is 0.
	 */
	public void setFullScreen(boolean fullScreen) {
		this.readerSettings.setFullScreen(fullScreen);

		if (ReaderConfig.renderMode == 0) {
			ReaderActivity.instance.applyFullScreen();
			ReaderActivity.readerView.reloadPages(true);
			ReaderActivity.readerView.invalidate();
		}
	}

	public void show() {
		// Mode 1 is night; any other value uses the day colors.
		if (settings.getDayNightMode() == 1) {
			backgroundColor = -264093118;
			textColor = -8092540;
		} else {
			backgroundColor = -252644115;
			textColor = -16777216;
		}

		// Rebuilds the whole view with the new colors, then shows it over the activity's
		// bigRelativeLayout with gravity value 81 and no offset.
		initView();
		this.popupWindow.showAtLocation(
				(View) ReaderActivity.instance.findViewById(R.id.bigRelativeLayout), 81, 0, 0);
	}

	/**
	 * Settings behind every choice in this popup; null until the first initView(), and read
	 * directly by the listener classes.
	 */
	SettingsStore readerSettings;

	/**
	 * Clears all three page-turn buttons, then marks one: 1 simulate, 2 slide, 0 none; any other
	 * mode leaves none marked.
	 */
	private void selectPageTurnMode(int mode) {
		simulateTurnButton.setSelected(false);
		slideTurnButton.setSelected(false);
		noPageTurnButton.setSelected(false);

		switch (mode) {
		case 1: {
			simulateTurnButton.setSelected(true);
			break;
		}

		case 2: {
			slideTurnButton.setSelected(true);
			break;
		}

		case 0: {
			noPageTurnButton.setSelected(true);
			break;
		}
		}
	}

	/**
	 * Package-level entry point so the page-turn listeners can reach the private overload.
	 */
	static void selectPageTurnMode(ReaderMenuPopup popup, int mode) {
		popup.selectPageTurnMode(mode);
	}

	/**
	 * Clears the three backlight buttons and marks the one for the stored timer type: 0 system, 1
	 * the 10-minute button, 2 the 30-minute button; other values mark none.
	 */
	final void selectBacklight() {
		this.backlightSystemButton.setSelected(false);
		this.backlight10MinButton.setSelected(false);
		this.backlight30MinButton.setSelected(false);

		switch (this.readerSettings.getLightTimerType()) {
		default:
			break;
		case 0:
			this.backlightSystemButton.setSelected(true);
			break;
		case 1:
			this.backlight10MinButton.setSelected(true);
			break;
		case 2:
			this.backlight30MinButton.setSelected(true);
		}
	}

	/**
	 * Unlike the other groups, nothing is cleared first, so an index other than 0 or 1 leaves the
	 * previous marks as they were.
	 */
	final void selectFullScreen(int index) {
		switch (index) {
		case 0:
			this.fullScreenOnButton.setSelected(true);
			this.fullScreenOffButton.setSelected(false);
			break;
		case 1:
			this.fullScreenOnButton.setSelected(false);
			this.fullScreenOffButton.setSelected(true);
		}
	}

	/**
	 * Style 2 marks underlineButton; style 1 and every other value fall through to
	 * highlightButton, so exactly one of the two ends up marked.
	 */
	final void selectHighlightMode() {
		this.highlightButton.setSelected(false);
		this.underlineButton.setSelected(false);
		int style = this.readerSettings.getNoteStyleMode();
		switch (style) {
		default:
		case 1:
			this.highlightButton.setSelected(true);
			break;
		case 2:
			this.underlineButton.setSelected(true);
		}
	}

	/**
	 * Rotate mode -1 marks auto, 0 landscape and 1 portrait; the value comes from the settings
	 * store, not from the listener that called, and other values mark none.
	 */
	final void selectOrientation() {
		this.orientationPortraitButton.setSelected(false);
		this.orientationAutoButton.setSelected(false);
		this.orientationLandscapeButton.setSelected(false);
		switch (this.readerSettings.getRotateMode()) {
		case -1:
			this.orientationAutoButton.setSelected(true);
			break;
		case 0:
			this.orientationLandscapeButton.setSelected(true);
			break;
		case 1:
			this.orientationPortraitButton.setSelected(true);
			break;
		}
	}

	/**
	 * Volume-key function 0 marks the page-turn button and 1 the volume button; other values mark
	 * neither.
	 */
	final void selectVolumeKey() {
		this.volumeKeyPageButton.setSelected(false);
		this.volumeKeyVolumeButton.setSelected(false);

		switch (this.readerSettings.getVolumeKeyFunc()) {
		default:
			break;
		case 0:
			this.volumeKeyPageButton.setSelected(true);
			break;
		case 1:
			this.volumeKeyVolumeButton.setSelected(true);
		}
	}

	/**
	 * Re-marks the note-style buttons and the page-turn buttons from the stored anim mode; modes
	 * outside 0 to 2 leave the page-turn buttons untouched.
	 */
	private void refreshSelections() {
		int style = this.readerSettings.getNoteStyleMode();
		int mode = getPageMode();
		selectHighlightMode();
		switch (mode) {
		default:
			break;
		case 0:
			selectPageTurnMode(0);
			break;
		case 1:
			selectPageTurnMode(1);
			break;
		case 2:
			selectPageTurnMode(2);
		}

		switch (style) {
		default:
			break;
		}
	}
}
