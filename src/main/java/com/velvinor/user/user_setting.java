/*
 * Lets the user pick a bookshelf background from six built-in styles or a custom image, and
 * previews the choice at once in two stacked frame layouts. A click sets backgroundId and calls
 * refreshBackground. That method highlights the chosen button and paints both frames, and for any
 * id other than 100 it marks the choice changed and writes it through settingSync. The custom
 * style (id 100) is a bitmap decoded from CUSTOM_BG_PATH, softened when the option asks for it;
 * when no image is loaded the user is sent to user_CustomBG, and onActivityResult picks up the
 * result. The back button or back key saves again, starts a cloud sync if the setting differs, and
 * finishes; a bottom tab bar swaps this screen for sibling screens.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.notificationmanager.HandleNotify;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.umeng.a.a_2;

import java.io.File;

/*
 * 个人设置
 */
public class user_setting extends Activity implements OnClickListener
{
	// View Object
	private Button woodenButton,metalButton,dirtButton,plasticButton,clothButton,customButton,icecreamButton,customPreviewButton;
	/**
	 * Rows around each style button; a click on a row does the same as a click on its button.
	 */
	private RelativeLayout woodenLayout,metalLayout,dirtLayout,plasticLayout,clothLayout,customLayout,icecreamLayout;
	private ImageButton backButton;
	private FrameLayout backgroundContainer,backgroundMain;
	/**
	 * Shared by the preview button and the main frame as a BitmapDrawable; null when the file is
	 * missing or decoding failed, and recycled in onDestroy.
	 */
	private Bitmap customBitmap = null;  // 自定义背景的背景图片
	private Button netTabButton, styleTabButton;
	
	// Background Options
	public static final String CUSTOM_BG_PATH = BookCityHelper.coverCachePath + "shelf_custom_bg.png";
	/**
	 * 1 to 6 select the built-in styles and 100 the custom image; any other value repaints only
	 * the container.
	 */
	private int backgroundId; // 背景ID
	/**
	 * Re-read from the option before each reload, then passed to loadBitmap, including reloads
	 * made from applyCustomBackground.
	 */
	private boolean softenBackground = false;
	/**
	 * saveBackground writes here, and hasDifferences is checked on it before a cloud sync is
	 * started.
	 */
	private SettingCloudSync settingSync = null;
	/**
	 * Set only by refreshBackground for non-custom ids; saveBackground writes nothing until it is
	 * true.
	 */
	private boolean backgroundChanged = false; // 背景是否已被修改
	/**
	 * Decides whether a custom-style click opens the image picker or applies the already loaded
	 * image.
	 */
	private boolean hasCustomBackground = false; // 是否使用自定义背景
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Portrait lock and tracker registration happen before super.onCreate; the tracker entry
		// is removed again in onDestroy.
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		
		// The fullscreen flag is set before the layout is inflated, and only when the option is
		// on.
		if (BookCityHelper.getInstance().fullScreenOption.getValue())
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                		             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Fetched before anything can reach saveBackground, which needs it.
		settingSync = CloudSyncManager.getInstance().getSettingSync();
		setContentView(R.layout.user_setting);
		
		backgroundContainer = (FrameLayout) findViewById(R.id.background_container);
		backgroundMain = (FrameLayout) findViewById(R.id.background_main);

		// Initial id comes from a new SettingCloudSync instance; onResume later replaces it with
		// the value returned by BookCityHelper.applyBackground.
		backgroundId = new SettingCloudSync(this).getBackgroundId();
		netTabButton = (Button) findViewById(R.id.setting_background_tab1);
		netTabButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
			    Intent i = new Intent();
			    i.setClass(user_setting.this, netSetting.class);
			    startActivity(i);
			    // Built-in picks are already saved at click time by refreshBackground, so
			    // finishing here keeps them.
			    finish();
			}
		});
		styleTabButton = (Button) findViewById(R.id.setting_background_tab2);
		styleTabButton.setOnClickListener(new OpenBookshelfSettingListener(this));
		backButton = (ImageButton) findViewById(R.id.user_setting_back_button);
		// Buttons a to g are wooden, metal, dirt, plastic, cloth, custom and icecream; h is the
		// custom image preview.
		woodenButton = (Button) findViewById(R.id.bg_style_a_set_img_view);
		metalButton = (Button) findViewById(R.id.bg_style_b_set_img_view);
		dirtButton = (Button) findViewById(R.id.bg_style_c_set_img_view);
		plasticButton = (Button) findViewById(R.id.bg_style_d_set_img_view);
		clothButton = (Button) findViewById(R.id.bg_style_e_set_img_view);
		customButton = (Button) findViewById(R.id.bg_style_f_set_img_view);
		icecreamButton=(Button)findViewById(R.id.bg_style_g_set_img_view);
		customPreviewButton=(Button)findViewById(R.id.bg_style_h_set_img_view);
		woodenLayout = (RelativeLayout) findViewById(R.id.bg_style_a_rl);
		metalLayout = (RelativeLayout) findViewById(R.id.bg_style_b_rl);
		dirtLayout = (RelativeLayout) findViewById(R.id.bg_style_c_rl);
		plasticLayout = (RelativeLayout) findViewById(R.id.bg_style_d_rl);
		clothLayout = (RelativeLayout) findViewById(R.id.bg_style_e_rl);
		customLayout = (RelativeLayout) findViewById(R.id.bg_style_f_rl);
		icecreamLayout=(RelativeLayout)findViewById(R.id.bg_style_g_rl);
		
		// All of these clicks go to onClick, which tells the views apart by comparing references.
		backButton.setOnClickListener(this);
		woodenButton.setOnClickListener(this);
		metalButton.setOnClickListener(this);
		dirtButton.setOnClickListener(this);
		plasticButton.setOnClickListener(this);
		clothButton.setOnClickListener(this);
		customButton.setOnClickListener(this);
		icecreamButton.setOnClickListener(this);
		customPreviewButton.setOnClickListener(this);
		woodenLayout.setOnClickListener(this);
		metalLayout.setOnClickListener(this);
		dirtLayout.setOnClickListener(this);
		plasticLayout.setOnClickListener(this);
		clothLayout.setOnClickListener(this);
		customLayout.setOnClickListener(this);	
		icecreamLayout.setOnClickListener(this);	
		/*
		 * user_main_tab_book_me
		 */
		Button user_main_tab_book_me_1 = (Button)findViewById(R.id.user_main_tab_book_me_1);
		Button user_main_tab_book_me_2 = (Button)findViewById(R.id.user_main_tab_book_me_2);
		Button user_main_tab_book_me_3 = (Button)findViewById(R.id.user_main_tab_book_me_3);
		Button user_main_tab_book_me_4 = (Button)findViewById(R.id.user_main_tab_book_me_4);
		Button user_main_tab_book_me_5 = (Button)findViewById(R.id.user_main_tab_book_me_5);
		// The fifth tab is shown as current; each tab starts its screen and finishes this one, so
		// tabs replace each other instead of stacking up.
		user_main_tab_book_me_5.setSelected(true);
		user_main_tab_book_me_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(user_setting.this,yonghuactivity.class);
				startActivity(intent);
				finish();
			}
		});
		user_main_tab_book_me_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(user_setting.this,history.class);
				startActivity(intent);
				finish();
			}
		});
		user_main_tab_book_me_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// CLEAR_TOP reuses an existing shujia_new in the task and clears the activities
				// above it.
				Intent intent = new Intent(user_setting.this,shujia_new.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		user_main_tab_book_me_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(user_setting.this,HandleNotify.class).putExtra("tag", 1);
				startActivity(intent);
				finish();
			}
		});
		user_main_tab_book_me_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts a fresh instance of this same screen, which reads the saved id again.
				Intent intent = new Intent(user_setting.this,user_setting.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Runs last because it touches the preview and style buttons and the frames bound above.
		loadCustomBackground();
	}

	/**
	 * 读取并加载自定义背景图片
	 */
	public void loadCustomBackground()
	{
		// When the file is missing, customBitmap and hasCustomBackground keep their values, which
		// are null and false on the first call.
		File customBgFile = new File(CUSTOM_BG_PATH);
		if (customBgFile.exists())
		{
			softenBackground = BookCityHelper.softenOption.getValue();
            customBitmap = loadBitmap(CUSTOM_BG_PATH, softenBackground);    
            if (customBitmap != null)
            {
                customPreviewButton.setBackgroundDrawable(new BitmapDrawable(customBitmap));
                hasCustomBackground = true;
            }
            else
            {
                // A failed decode shows the placeholder and clears the flag, so a later custom
                // click opens the picker.
                customPreviewButton.setBackgroundResource(R.drawable.shelf_selector_bg_danjiantu);
                hasCustomBackground = false;
            }
		}
		// Repaints in every case, so the saved style shows even when there is no custom file.
		refreshBackground();
	}
	private void refreshBackground(){
		// 0Xffffff has a zero alpha byte, so each button becomes transparent; all seven are
		// cleared before the chosen one gets chosen_book.
		woodenButton.setBackgroundColor(0Xffffff);
		metalButton.setBackgroundColor(0Xffffff);
		dirtButton.setBackgroundColor(0Xffffff);
		plasticButton.setBackgroundColor(0Xffffff);
		clothButton.setBackgroundColor(0Xffffff);
		customButton.setBackgroundColor(0Xffffff);
		icecreamButton.setBackgroundColor(0Xffffff);
		// The container is painted from the helper for every id, including 100, before the switch
		// paints the main frame.
		backgroundContainer.setBackgroundResource(BookCityHelper.styleDrawableRes(backgroundId));
		
		// An OutOfMemoryError while loading drawables only requests a gc, then falls through to
		// the save steps, so the id is still stored.
		try {
			switch (backgroundId) {
				case 1:{
					backgroundMain.setBackgroundResource(R.drawable.shelf_wooden_shelf);
					woodenButton.setBackgroundResource(R.drawable.chosen_book);
					break;
				}
				case 2:{
					backgroundMain.setBackgroundResource(R.drawable.shelf_metal_shelf);
					metalButton.setBackgroundResource(R.drawable.chosen_book);
					break;
				}
				case 3:{
					backgroundMain.setBackgroundResource(R.drawable.shelf_dirt_shelf);
					dirtButton.setBackgroundResource(R.drawable.chosen_book);
					break;
				}
				case 4:{
					backgroundMain.setBackgroundResource(R.drawable.shelf_plastic_shelf);
					plasticButton.setBackgroundResource(R.drawable.chosen_book);
					break;
				}
				case 5:{
					backgroundMain.setBackgroundResource(R.drawable.shelf_cloth_shelf);
					clothButton.setBackgroundResource(R.drawable.chosen_book);
					break;
				}
				case 6:{
					backgroundMain.setBackgroundResource(R.drawable.shelf_icecream_shelf);
					icecreamButton.setBackgroundResource(R.drawable.chosen_book);
					break;
				}
				case 100:{
					// Uses the loaded image when there is one, otherwise plain white.
					if (customBitmap != null)
						backgroundMain.setBackgroundDrawable(new BitmapDrawable(customBitmap));
					else
						backgroundMain.setBackgroundColor(Color.WHITE);
					customButton.setBackgroundResource(R.drawable.chosen_book);
					// Returns before backgroundChanged and saveBackground, so id 100 is never
					// written here; onClick's custom branch stores 100 directly through
					// settingSync.
					return;
				}
			}
		}
		catch (OutOfMemoryError e) {
			System.gc();
		}
		
		// Example: a metal click gives id 2, paints shelf_metal_shelf, highlights metalButton,
		// then saveBackgroundId(2) runs.
		backgroundChanged = true;
		saveBackground();
	}
	private void applyCustomBackground() { // 使用自定义背景
		// Reuses a bitmap already in memory; onActivityResult sets it to null first to force
		// decoding the newly chosen image.
		if (customBitmap == null)
			customBitmap = loadBitmap(CUSTOM_BG_PATH, softenBackground);
		
		// If decoding fails, nothing changes: the id, the preview and both frames stay as they
		// were.
		if (customBitmap != null) {
			// Set before refreshBackground so that its switch takes case 100.
			backgroundId = 100;
			customPreviewButton.setBackgroundDrawable(new BitmapDrawable(customBitmap));
			hasCustomBackground = true;
			refreshBackground();
		}
	}
	/**
	 * Saves first so that hasDifferences sees the new id, then returns RESULT_OK with an empty
	 * intent to the caller.
	 */
	final void saveAndFinish()
	{
		saveBackground();
		if (settingSync.hasDifferences())
				CloudSyncManager.getInstance().onStart();
		Intent i=new Intent();
		setResult(RESULT_OK, i);
		finish();
	}
	/**
	 * Writes nothing while backgroundChanged is false, which holds only as long as every refresh
	 * so far has hit id 100.
	 */
	final void saveBackground(){
		if (backgroundChanged)
			settingSync.saveBackgroundId(backgroundId);
	}
	/**
	 * Saves the background and syncs it when it differs from the cloud copy, without leaving.
	 */
	final void syncThemeToCloud()
	{
		saveBackground();
		if (settingSync.hasDifferences())
			CloudSyncManager.getInstance().onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is used by both custom-image launches; other results, and cancelled ones,
		// leave the screen unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			// 重新加载一次用户选择的背景
			backgroundId = new SettingCloudSync(user_setting.this).getBackgroundId();
			// For 100 the option is re-read and the cached bitmap dropped, so the image picked
			// just now is decoded instead of the old one.
			if (backgroundId == 100)
			{
				softenBackground = BookCityHelper.softenOption.getValue();
				customBitmap = null;
				applyCustomBackground();
			}
			else
			{
				refreshBackground();
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		// Each style pair (row or button) sets its id and repaints; the id order matches the
		// switch in refreshBackground.
		if (v.equals(backButton)){
			saveAndFinish();
		}else if (v.equals(woodenLayout) || v.equals(woodenButton)){
			backgroundId = 1;
			refreshBackground();
		}else if (v.equals(metalLayout) || v.equals(metalButton)){
			backgroundId = 2;
			refreshBackground();
		}else if (v.equals(dirtLayout) || v.equals(dirtButton)){
			backgroundId = 3;
			refreshBackground();
		}else if (v.equals(plasticLayout) || v.equals(plasticButton)){
			backgroundId = 4;
			refreshBackground();
		}else if (v.equals(clothLayout) || v.equals(clothButton)){
			backgroundId = 5;
			refreshBackground();
		}else if (v.equals(icecreamLayout) || v.equals(icecreamButton)){
			backgroundId = 6;
			refreshBackground();
		}else if (v.equals(customPreviewButton)) {
			a_2.a(this, "CustomBG");
			Intent intent = new Intent();
			intent.setClass(this, user_CustomBG.class);// 跳转去Activity
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
		}else if (v.equals(this.customLayout) || v.equals(customButton)) {
			a_2.a(this, "CustomBG");
			if (!hasCustomBackground) {  // 若尚未使用自定义背景，跳去拍摄背景选择页面    
				Intent i = new Intent();
				i.setClass(user_setting.this, user_CustomBG.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
			}
			else {
				// 100 is stored here before applying, because refreshBackground returns before
				// saving for the custom id.
				settingSync.saveBackgroundId(100);
				applyCustomBackground();
			}
		}
	}

	/*
	 * 返回按钮响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back saves and finishes, then returns false; search is consumed; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			saveAndFinish();
		}else if(keyCode ==KeyEvent.KEYCODE_SEARCH){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	@Override
	public void onResume(){
		super.onResume();
		a_2.b(this);
		
		// Repaints through the helper on every resume and takes over the id it returns, replacing
		// the value read in onCreate.
		backgroundId = BookCityHelper.applyBackground(this, backgroundContainer, backgroundMain);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		a_2.a(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Recycles the bitmap shared by the preview and main-frame drawables unless it is already
		// recycled, then drops the tracker entry added in onCreate.
		if (customBitmap != null && customBitmap.isRecycled() == false)
			customBitmap.recycle();
		System.gc();
		ActivityTracker.remove(this);
	}
	
	/**
	 * 转换某一图片
	 * @param path 图片路径
	 * @param softOption 转换选项（是否需要柔化）
	 * @return 加载的图片，内存不足时为null
	 */
	private Bitmap loadBitmap(String path, boolean softOption)
	{
		Bitmap b = null;
		try
		{
			// decodeFile gives null for a missing or undecodable file; without softening that
			// result is returned as is.
			b = BitmapFactory.decodeFile(path);
			
			// 是否需要对背景柔化
			if (!softOption)
			{
				return b;
			}
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
			// Running out of memory while decoding yields null, which callers treat the same as no
			// image.
			return null;
		}
		
		// Softening hands the decoded bitmap to BitmapUtils.setAlpha with 100 and returns whatever
		// that produces.
		b =BitmapUtils.setAlpha(b, 100);
		return b;
	}
}
