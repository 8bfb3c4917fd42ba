package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinor.bookcity.shujia_new;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

/**
 * Cloud sync settings screen. Choices live in fields and are written to cloudSettings and
 * preferences only through saveAndFinish.
 */
public class netSetting extends Activity {
	/**
	 * 返回按钮
	 */
	private ImageView ret;
	private FrameLayout elegantLayout;
	private FrameLayout layout;
	SettingCloudSync cloudSettings;
	
	private Button wifiButton;
	boolean wifiSync;
	
	private Button autoSync;
	private Button wifiSync2;
	private Button manualSync;
	private TextView descriptionText;
	String syncOption;
	
	private Button pcFirst;
	private Button deviceFirst;
	private Button userFirst;
	String conflictOption;
	
	private Button pushOn;
	private Button pushOff;
	boolean pushOpt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracked here and removed from ActivityTracker in onDestroy; portrait is locked before
		// super.onCreate.
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_setting);
		cloudSettings = CloudSyncManager.getInstance().getSettingSync();
		
		//返回按钮
		ret = (ImageView) findViewById(R.id.returnid);
		ret.setOnClickListener(new NetSettingClickListener(this));
		
		elegantLayout = (FrameLayout) findViewById(R.id.tuijian);
		layout = (FrameLayout) findViewById(R.id.netsetting);
		BookCityHelper.applyBackground(this, layout, elegantLayout);
		
		//tab按钮
		initTabButtons();
		//wifi开关
		initSyncToggle();
		//同步设置
		initSyncModeButtons();
		//数据传输设置
		initTransferButtons();
		//消息推送设置
		initPushButtons();
	}
	
	private void initTabButtons() {
		Button btnDefaultFood = (Button) findViewById(R.id.btnDefaultFood);
		Button btnFood = (Button) findViewById(R.id.btnFood);
		Button btnBuySign = (Button) findViewById(R.id.btnBuySign);
		Button btnTheme = (Button) findViewById(R.id.btnTheme);
		Button btnOtherSettings = (Button) findViewById(R.id.btnOtherSettings);
		btnDefaultFood.setOnClickListener(new TabClickListener2(this, 0));
		btnFood.setOnClickListener(new TabClickListener2(this, 1));
		btnBuySign.setOnClickListener(new TabClickListener2(this, 2));
		btnTheme.setOnClickListener(new TabClickListener2(this, 3));
		// Index 5 is this screen's own tab, so it is shown selected.
		btnOtherSettings.setOnClickListener(new TabClickListener2(this, 5));
		btnOtherSettings.setSelected(true);
	}
	
	private void initSyncToggle() {
		wifiButton = (Button) findViewById(R.id.wifind);
		wifiButton.setOnClickListener(new ToggleClickListener(this));
		// Starts from the saved WLAN-only flag; clicks change only the field until it is saved.
		wifiSync = this.cloudSettings.isWlanOnly();
		updateSyncToggle(wifiSync);
	}
	
	/**
	 * CLEAR_TOP closes activities above an existing shujia_new in the task. The tab is chosen
	 * after startActivity, and zero transitions remove the animation. This path never calls
	 * saveSettings.
	 */
	void openBookshelf(int index) {
		Intent shujia_intent = new Intent();
		shujia_intent.setClass(netSetting.this, shujia_new.class);
		shujia_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(shujia_intent);
		overridePendingTransition(0, 0);
		shujia_new.selectTab(index);
	}
	
	// 供监听器调用私有的openBookshelf
	static void callOpenBookshelf(netSetting setting, int index) {
		setting.openBookshelf(index);
	}
	
	private void updateSyncToggle(boolean value) {
		if (value){
			wifiButton.setBackgroundResource(R.drawable.wifiindleonl);
		}else{
			wifiButton.setBackgroundResource(R.drawable.wifiindleonl_off);
		}
	}
	
	// 供监听器调用私有的updateSyncToggle
	static void callUpdateSyncToggle(netSetting setting, boolean value) {
		setting.updateSyncToggle(value);
	}
	
	// ==================================同步====================================
	private void initSyncModeButtons() {
		autoSync = (Button) findViewById(R.id.btnFullTime);
		wifiSync2 = (Button) findViewById(R.id.btnWlanOnly);
		manualSync = (Button) findViewById(R.id.btnManualSync);
		descriptionText = (TextView) findViewById(R.id.syncDesc);
		autoSync.setOnClickListener(new AutoModeClickListener2(this));
		wifiSync2.setOnClickListener(new WifiModeClickListener2(this));
		manualSync.setOnClickListener(new ManualModeClickListener2(this));
		syncOption = this.cloudSettings.getCloudOption();
		updateSyncModeView();
	}
	
	/**
	 * When the option is null or not one of the three values, the buttons and text stay as they
	 * were.
	 */
	final void updateSyncModeView() {
		if (syncOption != null) {
			if ("auto".equals(syncOption)) {
				autoSync.setSelected(true);
				wifiSync2.setSelected(false);
				manualSync.setSelected(false);
				descriptionText.setText("连接网络时自动同步您的图书，文件，设置等数据。");
			} else if ("wifi".equals(syncOption)) {
				autoSync.setSelected(false);
				wifiSync2.setSelected(true);
				manualSync.setSelected(false);
				descriptionText.setText("仅在wlan开启时自动同步您的图书，文件，设置等数据。");
			} else if ("manual".equals(syncOption)) {
				autoSync.setSelected(false);
				wifiSync2.setSelected(false);
				manualSync.setSelected(true);
				descriptionText.setText("通过手动操作同步您的图书，文件，设置等数据。");
			}
		}
	}

	// ====================================数据传输设置==============================
	private void initTransferButtons() {
		pcFirst = (Button) findViewById(R.id.btnPcPriority);
		deviceFirst = (Button) findViewById(R.id.btnDevicePriority);
		userFirst = (Button) findViewById(R.id.btnUserPriority);
		pcFirst.setOnClickListener(new ToServerClickListener(this));
		deviceFirst.setOnClickListener(new ToClientClickListener(this));
		userFirst.setOnClickListener(new UserConfirmClickListener(this));
		conflictOption = this.cloudSettings.getConflictOption();
		updateTransferView();
	}
	
	/**
	 * When the option is null or not one of the three values, the buttons keep their state.
	 */
	final void updateTransferView() {
		if (conflictOption != null) {
			if ("toServer".equals(conflictOption)) {
				pcFirst.setSelected(true);
				deviceFirst.setSelected(false);
				userFirst.setSelected(false);
			} else if ("toClient".equals(conflictOption)) {
				pcFirst.setSelected(false);
				deviceFirst.setSelected(true);
				userFirst.setSelected(false);
			} else if ("userConfirm".equals(conflictOption)) {
				pcFirst.setSelected(false);
				deviceFirst.setSelected(false);
				userFirst.setSelected(true);
			}
		}
	}
	
	private void initPushButtons() {
		pushOn = (Button) findViewById(R.id.pushon);
		pushOff = (Button) findViewById(R.id.pushoff);
		pushOn.setOnClickListener(new EnableRefreshClickListener(this));	
		pushOff.setOnClickListener(new DisableRefreshClickListener(this));
		pushOpt = this.cloudSettings.isPushOn();
		updatePushView();
	}
	
	final void updatePushView() {
		if (pushOpt) {
			pushOn.setSelected(true);
			pushOff.setSelected(false);
		}else{
			pushOn.setSelected(false);
			pushOff.setSelected(true);
		}
	}
	
	/**
	 * Push on resets both showHit and isSendApp to 0; push
	 * off sets only isSendApp to 1.
	 */
	private void savePushPreference() {
		SharedPreferences settings = getSharedPreferences("DeviceToken", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if(pushOpt) {
			editor.putInt("showHit", 0);
			editor.putInt("isSendApp", 0);
			editor.commit();
		}else {
			editor.putInt("isSendApp", 1);
			editor.commit();
		}
	}
	
	/**
	 * Saves before finishing, so every exit through here keeps the choices.
	 */
	final void saveAndFinish() {
		saveSettings();
		finish();
	}
	
	private void saveSettings() {
		this.cloudSettings.saveWlanOption(wifiSync);
		this.cloudSettings.saveCloudOption(syncOption);
		this.cloudSettings.saveConflictOption(conflictOption);
		this.cloudSettings.savePushOption(pushOpt);
		savePushPreference();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always saves before closing. The key is consumed, so the default handling does not
		// finish the page a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}
	
}
