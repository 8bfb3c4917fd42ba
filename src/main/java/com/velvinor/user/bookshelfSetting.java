/*
 * Bookshelf settings screen that edits the shelf name, shelf style and entry position, starting
 * from the values in the cloud-sync setting store. The name is saved at once through save. Style
 * and entry position are kept in the styleMode and modeType fields and written only in
 * saveAndExit, which the back key triggers. The static switchTab, hideSoftInput and
 * applyEntryPosition methods let same-package listeners reach private methods.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.bookcity.shujia_new;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.EntryPosition;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.cloud.ShelfStyle;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

public class bookshelfSetting extends Activity
{

	private FrameLayout titleLayout;// 标题
	private FrameLayout contentLayout;// 背景图片容器

	private ImageButton backBtn;// 返回按钮
	private Button modeButton;// 切换书架入口模式
	TextView bookshelfName;// 书架名
	Button styleModern;// 现代模式
	Button styleSimulation;// 仿真模式
	
	Button saveBtn;
	
	EntryPosition modeType;// 入口模式
	ShelfStyle styleMode;// 书架模式
	
	SettingCloudSync settings;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// The orientation lock and registration with ActivityTracker happen before super.onCreate;
		// onDestroy removes the registration.
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);// 活动注册
		super.onCreate(savedInstanceState);

		// settings must be set before initSaveBar, initStyleButtons and initModeButton, which read
		// saved values from it.
		settings = CloudSyncManager.getInstance().getSettingSync();
		setContentView(R.layout.bookshelfsetting);

		// 设置标题和背景
		titleLayout = (FrameLayout) findViewById(R.id.bookshelf_setting_title_layout);
		contentLayout = (FrameLayout) findViewById(R.id.bookshelf_setting_content_layout);
		BookCityHelper.applyBackground(this, contentLayout, titleLayout);
		
		// 返回按钮
		backBtn = (ImageButton) findViewById(R.id.bookshelf_setting_btn_back);
		backBtn.setOnClickListener(new BookshelfSettingClickListener(this));
		
		initTabButtons();// 初始化书架选项卡标签
		initSaveBar();// 初始化书架名及保存按钮
		initStyleButtons();// 初始化书架风格
		initModeButton();// 初始化书架入口模式
	}

	
	// [method] 初始化书架选项卡标签
	private void initTabButtons()
	{
		// 添加切换标签
		Button tab0 = (Button) findViewById(R.id.bookshelf_setting_tab0);
		Button tab1 = (Button) findViewById(R.id.bookshelf_setting_tab1);
		Button tab2 = (Button) findViewById(R.id.bookshelf_setting_tab2);
		Button tab3 = (Button) findViewById(R.id.bookshelf_setting_tab3);
		Button tab4 = (Button) findViewById(R.id.bookshelf_setting_tab4);
		tab0.setOnClickListener(new BookshelfTabClickListener(this, 0));
		tab1.setOnClickListener(new BookshelfTabClickListener(this, 1));
		tab2.setOnClickListener(new BookshelfTabClickListener(this, 2));
		tab3.setOnClickListener(new BookshelfTabClickListener(this, 3));
		// The fifth button maps to tab index 5, not 4, the index that TabClickListener and
		// SmsTabClickListener label with the settings string; it starts selected.
		tab4.setOnClickListener(new BookshelfTabClickListener(this, 5));
		tab4.setSelected(true);
	}
	
	/*
	 * 初始化书架名输入按钮
	 */
	private void initSaveBar()
	{
		// 获取输入书架名及保存按钮
		bookshelfName = (TextView) findViewById(R.id.bookshelf_setting_text_shujia);
		saveBtn = (Button) findViewById(R.id.bookshelf_setting_btn_save);
		// 书架名称数据
		bookshelfName.setText(settings.getShelfName());
		// 设置监听
		bookshelfName.setOnKeyListener(new BookshelfSettingKeyListener(bookshelfSetting.this));
		// The watcher is attached after the saved name is filled in, so that setText does not
		// reach it.
		bookshelfName.addTextChangedListener(new BookshelfNameTextWatcher(this));
		bookshelfName.setOnFocusChangeListener(new BookshelfSettingFocusListener(bookshelfSetting.this));
		saveBtn.setOnClickListener(new BookshelfSettingHideClickListener(bookshelfSetting.this));
	}

	/*
	 * 打开书架分页
	 */
	void openShelfTab(int tabIndex)
	{
		// Returns to shujia_new with CLEAR_TOP, so activities above an existing instance are
		// removed. It disables the transition animation, then selects the requested tab through
		// the static selectTab.
		Intent intent = new Intent();
		intent.setClass(bookshelfSetting.this, shujia_new.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(0, 0);
		shujia_new.selectTab(tabIndex);
	}
	
	/*
	 * 隐藏键盘
	 */
	private void hideKeyboard(IBinder token)
	{
		((InputMethodManager) bookshelfSetting.this.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/*
	 * 初始化入口模式按钮
	 */
	private void initModeButton()
	{
		modeButton = (Button) findViewById(R.id.bookshelf_setting_btn_style);
		modeButton.setOnClickListener(new BookshelfModeToggleListener(this));
		modeType = settings.getEntryPosition();
		updateModeButton(modeType);
	}

	/*
	 * 设置入口模式按钮背景
	 */
	private void updateModeButton(EntryPosition modeType)
	{
		// The null guard allows calls before initModeButton. A mode other than SHELF or WEB, null
		// included, leaves the background unchanged.
		if (modeButton != null)
		{
			if (modeType == EntryPosition.SHELF) modeButton.setBackgroundResource(R.drawable.btn_bookshelf_home);
			else if (modeType == EntryPosition.WEB) modeButton.setBackgroundResource(R.drawable.btn_bookcity);
		}
	}

	// 供同包监听器调用的入口
	static void switchTab(bookshelfSetting setting, int tabIndex)
	{
		setting.openShelfTab(tabIndex);
	}

	static void hideSoftInput(bookshelfSetting setting, IBinder token)
	{
		setting.hideKeyboard(token);
	}

	/**
	 * Updates only the button image. The caller must also set modeType, or saveAndExit stores the
	 * old position.
	 */
	static void applyEntryPosition(bookshelfSetting setting, EntryPosition modeType)
	{
		setting.updateModeButton(modeType);
	}

	/*
	 * 初始化主题风格按钮
	 */
	private void initStyleButtons()
	{
		styleModern = (Button) findViewById(R.id.bookshelf_setting_style_modern);
		styleSimulation = (Button) findViewById(R.id.bookshelf_setting_style_simulation);
		styleModern.setOnClickListener(new BookshelfModernThemeClickListener(this));
		styleSimulation.setOnClickListener(new BookshelfSimulationThemeClickListener(this));
		styleMode = settings.getShelfStyle();
		// MODERN gives btn_style_modern plus btn_style_simulation_n, and SIMULATION gives the
		// reverse pair; any other value keeps the layout's own backgrounds.
		if (styleMode == ShelfStyle.MODERN) 
		{
			styleModern.setBackgroundResource(R.drawable.btn_style_modern);
			styleSimulation.setBackgroundResource(R.drawable.btn_style_simulation_n);
		} 
		else if (styleMode == ShelfStyle.SIMULATION) 
		{
			styleModern.setBackgroundResource(R.drawable.btn_style_modern_n);
			styleSimulation.setBackgroundResource(R.drawable.btn_style_simulation);
		}
	}

	/**
	 * 退出前保存设置
	 */
	final void saveAndExit()
	{
		// 隐藏键盘
		hideKeyboard(bookshelfName.getWindowToken());
		// 保存书架风格
		settings.saveShelfStyle(styleMode);
		// 保存入口风格
		settings.saveEntryPosition(modeType);
		// Style and entry position are written here and nowhere else in this class, so leaving the
		// screen without this call keeps their old saved values.
		finish();
	}

	/**
	 * 保存书架名
	 */
	final void save()
	{
		// Unlike SetupSaveClickListener, no default name replaces a blank entry, so an all-space
		// name is saved as an empty string.
		saveBtn.setVisibility(View.GONE);
		// 隐藏键盘
		hideKeyboard(bookshelfName.getWindowToken());
		// 获取输入的书架名字
		String str = bookshelfName.getText().toString().trim();
		// 保存书架名字
		settings.saveShelfName(str);
		Toast.makeText(bookshelfSetting.this, "保存成功！", Toast.LENGTH_LONG).show();
	}

	// Android物理按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		switch (keyCode)
		{
			// The back key saves and finishes, returning true so the default back handling does
			// not also run.
			case KeyEvent.KEYCODE_BACK: // 返回键
				saveAndExit();
				result = true;
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		ActivityTracker.remove(this); // 活动反注册
	}

}
