/*
 * Builds the reader's background-style menu: a popup of preset style buttons plus a custom theme
 * button, and a second popup with an image picker, a tint toggle and colour previews for one style
 * slot. buildPopup inflates the style popup once, wires StyleClickListener and
 * ResetLongClickListener, and calls applyStyles, which reads the "customstyle" preferences to
 * paint the buttons and disable the stored choice. A long press on a theme button leads to
 * showPopup, which must set currentStyleIndex and menuView before initTintToggle and
 * refreshPreviews read them. Static fields such as currentStyleIndex and bgPicPath are shared with
 * the listener classes.
 */
package com.velvinor.iyd.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvinor.bookcity.BitmapCache;
import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.reader.zlibrary.core.settings.SettingsStore;
import com.velvinor.reader.zlibrary.core.options.BooleanOption;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.BitmapUtils;

import java.io.File;

public class BackgroundStylePopup extends com.velvinor.iyd.menu.PopupMenu {

	/**
	 * Slot whose custom settings the second popup edits; set by showPopup and read by
	 * initTintToggle, refreshPreviews, pickBackgroundImage and TintToggleListener.
	 */
	public static int  currentStyleIndex = 0;
	public static int  pendingStyleIndex = 0;
	/**
	 * Path of the picture background last loaded by applyStyles or refreshPreviews;
	 * TintToggleListener decodes from it, so it must be set before a toggle.
	 */
	public static String bgPicPath = null;
	public static String storageDir = BookCityHelper.backgroundPath;
	/**
	 * There is one output file per slot 0 to 4, each built from storageDir when the class loads,
	 * so a later change to storageDir does not move them.
	 */
	public static String customBgPath0 = storageDir + "custom_bg_reader_0.png";
	public static String customBgPath1 = storageDir + "custom_bg_reader_1.png";
	public static String customBgPath2 = storageDir + "custom_bg_reader_2.png";
	public static String customBgPath3 = storageDir + "custom_bg_reader_3.png";
	public static String customBgPath4 = storageDir + "custom_bg_reader_4.png";
	private LinearLayout containerLayout;
	private TextView hintText;
	/**
	 * Styles 0 to 3 each have a primary and a secondary button sharing one listener and one
	 * background; applyStyles hides the secondary and disables the primary of the selected style.
	 */
	Button styleButton0Primary;  
	Button styleButton1Primary;
	Button styleButton2Primary;
	Button styleButton3Primary;
	Button styleButton0Secondary;  
	Button styleButton1Secondary;
	Button styleButton2Secondary;
	Button styleButton3Secondary;
	Button styleButton4;
	Button styleButton5;
	Button styleButton6;
	Button styleButton7;
	Button styleButton8;
	/**
	 * Both stand for the custom theme, index 9; applyStyles shows only the left one when it is
	 * selected and only the right one otherwise.
	 */
	Button themeButtonLeft;
	Button themeButtonRight;
	Bitmap defaultBgBitmap;
	Bitmap pictureBgBitmap;
	/**
	 * The eight values give RoundRectShape the x and y radius of each of the four corners, so
	 * every swatch gets 8-pixel rounded corners.
	 */
	final float cornerRadii[] = new float[] { 8, 8, 8, 8, 8, 8, 8, 8 };
	final RectF insetRect = new RectF(6, 6, 6, 6);
	final float bigCornerRadii[] = new float[]{8, 8, 8, 8, 8, 8, 8, 8};
	private static int[] bgPresetColors = {0xff171717, 0xff1f372e, 0xffe6e6e6, 0xffd4cec2, 0xff524118, 0xfff3f3f3, 0xff080452, 0xff1a0027, 0xff000000};
	/**
	 * Fill colours for the swatches of styles 0 to 3, in that order.
	 */
	private static int[] tintPresetColors = {0xffe7e7e7, 0xffd2e5d2, 0xff2d5786, 0xff473921};
	/**
	 * Tint state of the current slot; initTintToggle loads it and tintPreference, and
	 * TintToggleListener flips and saves both, so tintPreference stays null until showPopup has
	 * run.
	 */
	boolean tintEnabled = false;
	BooleanOption tintPreference = null;
	public View menuView;
	public SettingsStore displayOptions = SettingsStore.getInstance();

	private File customBgFile = null;

	/**
	 * Registers the newest instance in the static instance field.
	 */
	public BackgroundStylePopup(int resourceID) {
		super(resourceID);
		this.instance = this;
	}

	/**
	 * Converts dp to pixels with rounding, e.g. 28 dp at density 1.5 gives 28 * 1.5 + 0.5 = 42.5,
	 * truncated to 42. Needs ReaderActivity.instance to exist.
	 */
	public static int dpToPx(float aValue) {
		final float scale = ReaderActivity.instance.getResources().getDisplayMetrics().density;
		return (int)(aValue * scale + 0.5f);
	}

	public static BackgroundStylePopup instance;
	
	/**
	 * Opens the editing popup for slot aEntryIndex; the slot is stored first because
	 * initTintToggle keys its preference by it.
	 */
	final void showPopup(int aEntryIndex) {
		currentStyleIndex = aEntryIndex;
		final Activity activity = ReaderActivity.instance;
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = layoutInflater.inflate(R.layout.menu_popu_custombg_wu, null);
		final int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		final int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

			// The popup is a square of the shorter screen side, made an eighth taller on small
			// screens: at 480x800 the area 384000 equals 640*600, so the height is 480 + 60 = 540;
			// at 720x1280 it stays 720.
			int size = Math.min(screenWidth, screenHeight);
			int popupHeight = size;
			
			if(screenWidth * screenHeight <= 640 * 600) {
				popupHeight += size/8;
			}
			
			final PopupWindow popWindow = new PopupWindow(menuView, size, popupHeight);

			// PopupWindow needs a background drawable for the outside-touch setting below to
			// dismiss it.
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.getBackground().setAlpha(100);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			popWindow.setAnimationStyle(R.style.popupAnimationStyle);
			popWindow.showAtLocation((View) MenuManager.activity.findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			ImageButton pickImageButton = (ImageButton)menuView.findViewById(R.id.customBgButton);
			pickImageButton.setOnClickListener(new PickImageListener(this));
			// Runs after menuView is inflated, since initTintToggle and refreshPreviews look up
			// views in it.
			initTintToggle();
			dismissPopup();
		
	}

	/**
	 * Inflates the style popup, finds its buttons, wires their listeners and paints them through
	 * applyStyles, which needs the buttons assigned first; show2 calls it only while popup is
	 * null.
	 */
	private void buildPopup() {
		LayoutInflater layoutInflater = (LayoutInflater)MenuManager.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.menu_popu_style_wu, null);
		containerLayout = (LinearLayout) contentView.findViewById(R.id.rootLinearLayout);
		hintText = (TextView) contentView.findViewById(R.id.container);
		styleButton0Primary = (Button)contentView.findViewById(R.id.checkPreviousStyleButton);
		styleButton0Secondary = (Button)contentView.findViewById(R.id.checkPreviousStyleButton0);
		styleButton1Primary = (Button)contentView.findViewById(R.id.checkPreviousStyleButton1);
		styleButton1Secondary = (Button)contentView.findViewById(R.id.checkPreviousStyleButton10);
		styleButton2Primary = (Button)contentView.findViewById(R.id.checkPreviousStyleButton2);
		styleButton2Secondary = (Button)contentView.findViewById(R.id.checkPreviousStyleButton20);
		styleButton3Primary = (Button)contentView.findViewById(R.id.checkPreviousStyleButton3);
		styleButton3Secondary = (Button)contentView.findViewById(R.id.checkPreviousStyleButton30);  
		styleButton4 = (Button)contentView.findViewById(R.id.checkJadeStyleButton);
		styleButton5 = (Button)contentView.findViewById(R.id.checkRoyalStyleButton);
		styleButton6 = (Button)contentView.findViewById(R.id.checkTealStyleButton);
		styleButton7 = (Button)contentView.findViewById(R.id.checkAmberStyleButton);
		styleButton8 = (Button)contentView.findViewById(R.id.checkBasicStyleButton);
		themeButtonLeft = (Button)contentView.findViewById(R.id.setThemeButton);
		themeButtonRight = (Button)contentView.findViewById(R.id.setThemeButton1);
		int gheight=ReaderActivity.instance.getWindowManager().getDefaultDisplay().getHeight();
		int gwidth = ReaderActivity.instance.getWindowManager().getDefaultDisplay().getWidth();
		// Only screens at most 320 wide and 480 high get 12 sp text on all fifteen buttons.
		if((gheight<=480)&&(gwidth<=320)){
			styleButton0Primary.setTextSize(12);
			styleButton0Secondary.setTextSize(12);
			styleButton1Primary.setTextSize(12);
			styleButton1Secondary.setTextSize(12);
			styleButton2Primary.setTextSize(12);
			styleButton2Secondary.setTextSize(12);
			styleButton3Primary.setTextSize(12);
			styleButton3Secondary.setTextSize(12);
			styleButton4.setTextSize(12);
			styleButton5.setTextSize(12);
			styleButton6.setTextSize(12);
			styleButton7.setTextSize(12);
			styleButton8.setTextSize(12);
			themeButtonLeft.setTextSize(12);
			themeButtonRight.setTextSize(12);
		}
		// Listener n stores n - 1, so these map to style indexes 0 to 9, with 9 being the custom
		// theme buttons.
		OnClickListener onclick1 = new StyleClickListener(this,1);
		OnClickListener onclick2 = new StyleClickListener(this,2);
		OnClickListener onclick3 = new StyleClickListener(this,3);
		OnClickListener onclick4 = new StyleClickListener(this,4);
		OnClickListener onclick5 = new StyleClickListener(this,5);
		OnClickListener onclick6 = new StyleClickListener(this,6);
		OnClickListener onclick7 = new StyleClickListener(this,7);
		OnClickListener onclick8 = new StyleClickListener(this,8);
		OnClickListener onclick9 = new StyleClickListener(this,9);
		OnClickListener onclick10 = new StyleClickListener(this,10);
		applyStyles();
		// Passing 10 gives resetIndex 0; a long press on either theme button opens the editing
		// popup for slot 0.
		OnLongClickListener otlclick1 = new ResetLongClickListener(this,10);
		styleButton0Primary.setOnClickListener(onclick1);
		styleButton0Secondary.setOnClickListener(onclick1);
		styleButton1Primary.setOnClickListener(onclick2);
		styleButton1Secondary.setOnClickListener(onclick2);
		styleButton2Primary.setOnClickListener(onclick3);
		styleButton2Secondary.setOnClickListener(onclick3);
		styleButton3Primary.setOnClickListener(onclick4);
		styleButton3Secondary.setOnClickListener(onclick4);
		styleButton4.setOnClickListener(onclick5);
		styleButton5.setOnClickListener(onclick6);
		styleButton6.setOnClickListener(onclick7);
		styleButton7.setOnClickListener(onclick8);
		styleButton8.setOnClickListener(onclick9);
		
		themeButtonLeft.setOnClickListener(onclick10);
		themeButtonRight.setOnClickListener(onclick10);
		
		themeButtonLeft.setOnLongClickListener(otlclick1);
		themeButtonRight.setOnLongClickListener(otlclick1);

		popup = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(R.style.popupAnimationStyle);
	}
	/**
	 * Loads the per-slot tint flag, e.g. key rouhua_2 for slot 2, defaulting to false, shows the
	 * matching on or off drawable, then refreshes the previews.
	 */
	private void initTintToggle() {
		final Button toggleButton = (Button)menuView.findViewById(R.id.tintToggleButton);
		tintPreference =
			new BooleanOption("reader", "rouhua_" + currentStyleIndex, false);
		tintEnabled = tintPreference.getValue();
		toggleButton.setBackgroundResource(
			tintEnabled ? R.drawable.rouhua_on : R.drawable.rouhua_off
		);
		toggleButton.setOnClickListener(new TintToggleListener(this, toggleButton));
		refreshPreviews();
	}
	/**
	 * Shows the style popup at the bottom of the main layout, building it on first use, then
	 * recolours its container: day-night mode 1 gets a dark fill and grey hint text, any other
	 * mode the menu drawable and black text. The recolouring also runs when the popup was already
	 * showing.
	 */
	@Override
	public void show2() {
		if (!isShowing()) {
			if (null == popup) {
				buildPopup();
			}
			popup.setFocusable(true);
			popup.showAtLocation((View) MenuManager.activity.findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		if (containerLayout != null && hintText != null)
		{
			if (displayOptions.getDayNightMode() == 1)
			{
				containerLayout.setBackgroundColor(0xf0424242);
				hintText.setTextColor(0xFF848484);
			}
			else
			{
				containerLayout.setBackgroundResource(R.drawable.reader_bg_custom_menu);
				hintText.setTextColor(0xFF000000);
			}
		}
	}
	/**
	 * Repaints the style buttons from the "customstyle" preferences: every button is re-enabled,
	 * then the switch disables the one for buttonSelectedIndex so the stored choice cannot be
	 * picked again; index 9 disables nothing.
	 */
	public final void applyStyles() {
		// Decoded once and kept; its pixel count is the size argument for decoding the theme
		// buttons' picture.
		if (defaultBgBitmap==null){
			defaultBgBitmap = BitmapCache.decodeRawResource(ReaderActivity.instance,R.drawable.reader_bg_custom_button);
		}
		SharedPreferences sp = ReaderActivity.instance.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
		int theme=sp.getInt("buttonSelectedIndex", BookCityHelper.defaultButtonIndex);
		styleButton0Primary.setEnabled(true);  
		styleButton1Primary.setEnabled(true);
		styleButton2Primary.setEnabled(true);
		styleButton3Primary.setEnabled(true);
		styleButton4.setEnabled(true);
		styleButton5.setEnabled(true);
		styleButton6.setEnabled(true);
		styleButton7.setEnabled(true);
		styleButton8.setEnabled(true);
		// isSet0 marks that custom theme data exists; it controls the hint text and whether the
		// theme buttons show a label and the user's colours.
		boolean isSet0 = sp.getBoolean("isSet0", false);
		if (isSet0) {
			hintText.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.GONE);
		}
		if (theme==9){
			themeButtonLeft.setVisibility(View.VISIBLE);
			themeButtonRight.setVisibility(View.GONE);
		}else{
			themeButtonRight.setVisibility(View.VISIBLE);
			themeButtonLeft.setVisibility(View.GONE);
		}
		ShapeDrawable customthemedrawable1 = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
		customthemedrawable1.getPaint().setColor(tintPresetColors[0]);
		styleButton0Primary.setBackgroundDrawable(customthemedrawable1);
		styleButton0Secondary.setBackgroundDrawable(customthemedrawable1);
		ShapeDrawable customthemedrawable2 = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
		customthemedrawable2.getPaint().setColor(tintPresetColors[1]);
		styleButton1Primary.setBackgroundDrawable(customthemedrawable2);
		styleButton1Secondary.setBackgroundDrawable(customthemedrawable2);
		ShapeDrawable customthemedrawable3 = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
		customthemedrawable3.getPaint().setColor(tintPresetColors[2]);
		styleButton2Primary.setBackgroundDrawable(customthemedrawable3);
		styleButton2Secondary.setBackgroundDrawable(customthemedrawable3);
		ShapeDrawable customthemedrawable4 = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
		customthemedrawable4.getPaint().setColor(tintPresetColors[3]);
		styleButton3Primary.setBackgroundDrawable(customthemedrawable4);
		styleButton3Secondary.setBackgroundDrawable(customthemedrawable4);
		// Without custom data the theme buttons show the plain drawable and no text.
		if (!isSet0) {
			themeButtonLeft.setBackgroundResource(R.drawable.reader_bg_custom_button);
			themeButtonRight.setBackgroundResource(R.drawable.reader_bg_custom_button);
			themeButtonLeft.setText("");
			themeButtonRight.setText("");
		} else {
			int userTextColor0 = sp.getInt("fontColor0", 0);
			boolean isPic0 = sp.getBoolean("isPicBg0", false);
			// Colour case: both theme buttons share one rounded drawable filled with bgColor0,
			// default 0.
			if(!isPic0){
				themeButtonLeft.setBackgroundResource(R.drawable.reader_bg_custom_button);
				themeButtonRight.setBackgroundResource(R.drawable.reader_bg_custom_button);
				int userBgColor0 = sp.getInt("bgColor0", 0);
				ShapeDrawable customthemedrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));  
				customthemedrawable.getPaint().setColor(userBgColor0);
				themeButtonLeft.setBackgroundDrawable(customthemedrawable);
				themeButtonRight.setBackgroundDrawable(customthemedrawable);
			}else{
				// Picture case: the image at bgPicPath0 is decoded, rounded and used on both
				// buttons; if that yields null the plain drawable stays.
				bgPicPath =
					new StringOption("ReaderStyleBgPic", "bgPicPath0", null).getValue();
				themeButtonLeft.setBackgroundResource(R.drawable.reader_bg_custom_button);
				themeButtonRight.setBackgroundResource(R.drawable.reader_bg_custom_button);
				pictureBgBitmap= BitmapCache.roundCorners(BitmapUtils.decodeSampledFile(bgPicPath, -1,defaultBgBitmap.getWidth()*defaultBgBitmap.getHeight()));
				if(pictureBgBitmap!=null){
					themeButtonLeft.setBackgroundDrawable(new BitmapDrawable(pictureBgBitmap));
					themeButtonRight.setBackgroundDrawable(new BitmapDrawable(pictureBgBitmap));
				}else{
					themeButtonLeft.setBackgroundResource(R.drawable.reader_bg_custom_button);
					themeButtonRight.setBackgroundResource(R.drawable.reader_bg_custom_button);
				}
			}
			// Labels both theme buttons in the user's text colour; the highlight below keeps that
			// colour's RGB and sets alpha to 0x62, e.g. 0xFF333333 becomes 0x62333333.
			themeButtonLeft.setText("主题");
			themeButtonLeft.setTextColor(userTextColor0);
			themeButtonRight.setText("主题");
			themeButtonRight.setTextColor(userTextColor0);
			
			
			//highlight color
			ReaderConfig.highlightColor = (userTextColor0 & 0xffffff ) | 0x62000000;
		}
		// Every secondary button is shown again before the switch hides the selected one, so an
		// earlier selection does not stay hidden.
		styleButton0Secondary.setVisibility(View.VISIBLE);
		styleButton1Secondary.setVisibility(View.VISIBLE);
		styleButton2Secondary.setVisibility(View.VISIBLE);
		styleButton3Secondary.setVisibility(View.VISIBLE);

		// Disable the button of the selected style
				
		switch (theme) {
		case 0:
			styleButton0Secondary.setVisibility(View.GONE);
			styleButton0Primary.setEnabled(false);
			break;
		case 1:
			styleButton1Secondary.setVisibility(View.GONE);
			styleButton1Primary.setEnabled(false);
			break;
		case 2:
			styleButton2Secondary.setVisibility(View.GONE);
			styleButton2Primary.setEnabled(false);
			break;
		case 3:
			styleButton3Secondary.setVisibility(View.GONE);
			styleButton3Primary.setEnabled(false);
			break;
		case 4:
			styleButton4.setEnabled(false);
			break;
		case 5:
			styleButton5.setEnabled(false);
			break;
		case 6:
			styleButton6.setEnabled(false);
			break;
		case 7:
			styleButton7.setEnabled(false);
			break;
		case 8:
			styleButton8.setEnabled(false);
			break;
		case 9:
		default:
		}
	}
	
	/**
	 * Updates the editing popup's previews for currentStyleIndex: the pick button shows a
	 * thumbnail of the slot's picture, decoded with 28 dp squared as the size, or else the add
	 * icon, and the text swatch shows ReaderConfig.textColor. Needs menuView from showPopup.
	 */
	public void refreshPreviews(){
		SharedPreferences sp = ReaderActivity.instance.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
		int theme=sp.getInt("buttonSelectedIndex", BookCityHelper.defaultButtonIndex);
		final ImageButton imageButton =
			(ImageButton)menuView.findViewById(R.id.customBgButton);

		if(sp.getBoolean("isPicBg"+currentStyleIndex,false)){
			bgPicPath =
				new StringOption("ReaderStyleBgPic", "bgPicPath"+currentStyleIndex, null).getValue();
			BitmapDrawable bitmapDrawable = new
					BitmapDrawable(
						BitmapUtils.decodeSampledFile(bgPicPath, -1,
								dpToPx(28)*dpToPx(28)));
			imageButton.setBackgroundDrawable(bitmapDrawable);
		}else{
		    imageButton.setBackgroundResource(R.drawable.bute_bg_customer_add);
		}

		final Button textPreview = (Button)menuView.findViewById(R.id.textColor);
		textPreview.setBackgroundColor(ReaderConfig.textColor);
		final Button backgroundPreview = (Button)menuView.findViewById(R.id.bgColor);
	
		// Styles 4 to 8 get a transparent swatch with a text label instead of the marker colour.
		if (theme==4 || theme==5 || theme==6 || theme==7 || theme==8) {
			backgroundPreview.setBackgroundColor(0x00000000);
			backgroundPreview.setText("图片");
		} else {
			backgroundPreview.setBackgroundColor(ReaderConfig.markerColor);
			backgroundPreview.setText("");
		}
	}

	/**
	 * Starts an image pick for currentStyleIndex and returns at once; either path below hands the
	 * result to the activity under request code 21.
	 */
	public void pickBackgroundImage() {
		try {
			// For this one manufacturer a plain picker without crop extras is launched and the
			// method ends; an exception here falls through to the cropping path.
			if ("motorola".equals(android.os.Build.MANUFACTURER)) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				ReaderActivity.instance.startActivityForResult(intent,21);
				return;
			}
		}catch(Exception e){
			
		}
		
		// Slots 0 to 4 each have their own output file; any other index leaves customBgFile as it
		// was.
		switch (currentStyleIndex) {
		case 0:
			customBgFile = new File(customBgPath0);
			break;
		case 1:
			customBgFile = new File(customBgPath1);
			break;
		case 2:
			customBgFile = new File(customBgPath2);
			break;
		case 3:
			customBgFile = new File(customBgPath3);
			break;
		case 4:
			customBgFile = new File(customBgPath4);
			break;
		}
		
		// Creates the output folder if needed; a failure is only printed and the picker is still
		// launched.
		try {
			File par = customBgFile.getParentFile();
			System.out.println("par.getPath() = " + par.getPath());
			if (!par.exists()) {
				par.mkdirs();
				System.out.println("create folder!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// Decoding the portrait or landscape preview resource fills outWidth and outHeight, which
		// become the crop aspect ratio and output size, so the cropped image matches that
		// resource's dimensions for the current orientation.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		Display d = ReaderActivity.instance.getWindowManager().getDefaultDisplay();
		int w = d.getWidth();
		int h = d.getHeight();

		if (w < h) {
			BitmapFactory.decodeResource(ReaderActivity.instance.getResources(), R.drawable.style_port, opts);
		}else {
			BitmapFactory.decodeResource(ReaderActivity.instance.getResources(), R.drawable.style_land, opts);
		}

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", opts.outWidth);
		intent.putExtra("aspectY", opts.outHeight);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputX", opts.outWidth);
		intent.putExtra("outputY", opts.outHeight);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("scale",true);
		
		System.out.println("Uri.fromFile(fpic).toString() = " + Uri.fromFile(customBgFile).toString());
		// The cropped image is written to the slot's file as JPEG.
		intent.putExtra("output", Uri.fromFile(customBgFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		ReaderActivity.instance.startActivityForResult(Intent.createChooser(intent, "选择图片"),21);		
	}
}
