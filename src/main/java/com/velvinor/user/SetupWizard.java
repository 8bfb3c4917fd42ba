package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.EntryPosition;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.FileSelectedExplorer;

/**
 * First-run setup wizard, opened from the shelf menu. Four steps, one layout each: sync mode
 * (auto, wifi or manual), shelf entry and background, importing local books, and the shelf name.
 * Each step saves its choice to the cloud settings when the next one is shown; the last step opens
 * the shelf and marks the setup done ("1").
 */
public class SetupWizard extends Activity {
	View modeLayout;
	View pageLayout;
	View importLayout;
	View wifiLayout;
	View entryButton;
	EditText shelfNameEdit;

	SettingCloudSync settings;
	final StringOption setupState = new StringOption("Option", "setupWizard", "0");

	String downloadMode;
	boolean entryAtShelf;
	boolean wifiOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		if (BookCityHelper.getInstance().fullScreenOption.getValue())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.setup_wizard);

		// The wizard starts from the saved values, so running it again changes only what is touched.
		settings = CloudSyncManager.getInstance().getSettingSync();
		downloadMode = settings.getCloudOption();
		if (downloadMode == null || downloadMode.equals(""))
			downloadMode = "auto";
		entryAtShelf = settings.getEntryPosition() != EntryPosition.WEB;
		wifiOption = settings.isWlanOnly();

		modeLayout = findViewById(R.id.setup_mode_layout);
		pageLayout = findViewById(R.id.setup_page_layout);
		importLayout = findViewById(R.id.setup_import_layout);
		wifiLayout = findViewById(R.id.setup_wifi_layout);

		// Step 1: sync mode. A mode button records its mode and goes on; "next" keeps the saved one.
		((Button) findViewById(R.id.setup_btn_auto)).setOnClickListener(new AutoModeClickListener(this));
		((Button) findViewById(R.id.setup_btn_wifi)).setOnClickListener(new WifiModeClickListener(this));
		((Button) findViewById(R.id.setup_btn_manual)).setOnClickListener(new ManualModeClickListener(this));
		((Button) findViewById(R.id.setup_btn_mode_next)).setOnClickListener(new ShowPageClickListener(this));

		// Step 2: what the app opens on (shelf or book city) and the shelf background.
		entryButton = findViewById(R.id.setup_btn_entry);
		entryButton.setBackgroundResource(entryAtShelf ? R.drawable.btn_bookshelf_home : R.drawable.btn_bookcity);
		entryButton.setOnClickListener(new ToggleModeClickListener(this));
		((Button) findViewById(R.id.setup_btn_custom_bg)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The picker saves the chosen background itself.
				intent.setClass(SetupWizard.this, SetupWizardCustomBG.class);
				startActivityForResult(intent, 1);
			}
		});
		((Button) findViewById(R.id.setup_btn_page_next)).setOnClickListener(new ShowImportClickListener(this));

		// Step 3: import local books through the file browser.
		((Button) findViewById(R.id.setup_btn_import)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SetupWizard.this, FileSelectedExplorer.class);
				startActivity(intent);
			}
		});
		((Button) findViewById(R.id.setup_btn_import_next)).setOnClickListener(new ShowWifiClickListener(this));

		// Step 4: shelf name, then save (name and finish) or finish (name unchanged).
		shelfNameEdit = (EditText) findViewById(R.id.setup_edit_shelfname);
		shelfNameEdit.setText(settings.getShelfName());
		shelfNameEdit.setOnKeyListener(new SetupKeyListener(this));
		((Button) findViewById(R.id.setup_btn_save)).setOnClickListener(new SetupSaveClickListener(this));
		((Button) findViewById(R.id.setup_btn_finish)).setOnClickListener(new SetupFinishClickListener(this));

		modeLayout.setVisibility(View.VISIBLE);
		pageLayout.setVisibility(View.GONE);
		importLayout.setVisibility(View.GONE);
		wifiLayout.setVisibility(View.GONE);
	}

	/**
	 * After a mode button: WLAN-only sync goes with the "wifi" mode, and the entry step is shown
	 * with the mode saved, as the step's own "next" button does.
	 */
	void nextStep() {
		wifiOption = "wifi".equals(downloadMode);
		modeLayout.setVisibility(View.GONE);
		pageLayout.setVisibility(View.VISIBLE);
		importLayout.setVisibility(View.GONE);
		wifiLayout.setVisibility(View.GONE);
		settings.saveCloudOption(downloadMode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous step; on the first step it leaves without marking setup done.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wifiLayout.getVisibility() == View.VISIBLE) {
				wifiLayout.setVisibility(View.GONE);
				importLayout.setVisibility(View.VISIBLE);
			} else if (importLayout.getVisibility() == View.VISIBLE) {
				importLayout.setVisibility(View.GONE);
				pageLayout.setVisibility(View.VISIBLE);
			} else if (pageLayout.getVisibility() == View.VISIBLE) {
				pageLayout.setVisibility(View.GONE);
				modeLayout.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}
}
