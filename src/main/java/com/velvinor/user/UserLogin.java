/*
 * Login screen. The user types an account and password, and doLogin sends them together with the
 * push device token as a request with code 113 through a NetRequestQueue. The reply goes to
 * LoginResultHandler, which is built with this activity. finishLogin, which the back key also
 * uses, hides the keyboard, starts cloud auto-sync after a successful login and returns RESULT_OK
 * with a boolean "status" extra. The screen also carries the bottom tab bar, with the fifth tab
 * marked as current, and a root layout whose resize events go to KeyboardVisibilityListener.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.velvinor.pushservice.client.PushConfig;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.analytics.MobclickAgent;

public class UserLogin extends Activity {
	private FrameLayout leftPanel;
	private FrameLayout rightPanel;
	private Button loginButton;
	private ImageButton backButton;
	EditText accountInput;
	EditText passwordInput;
	NetRequestQueue requester;
	final int requestCode = 113;
	LinearLayout formLayout;

	private MyLinearLayout sv;
	View bottomBar;
	int lastSize = 0;
	/**
	 * Filled from the display size in setupSlidingLayout, before the resize listener is
	 * registered.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	int retryCount = 0;
	
	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor passes it to the request queue.
	 */
	private Handler responseHandler = new LoginResultHandler(this);

	public UserLogin() {
		requester = new NetRequestQueue(this, responseHandler);
	}

	void doLogin() {
		String deviceToken = PushConfig.getInstance().getDeviceToken(this);

		DialogUtil.showProgress(this, null, "联网中,请稍候……", requester);

		String address = "http://api.reader.example/mobile/singlebook/android/3.1";
		// Account and password are trimmed and appended with the device token as the identify,
		// password and token parameters of the request built for action 113. For example, " bob "
		// is sent as identify=bob.
		String head = "&identify=" + accountInput.getText().toString().trim() 
				+ "&password=" + passwordInput.getText().toString().trim()
				+ "&token=" + deviceToken;
		requester.sendBytesRequest(address, ActionCodes.buildRequestWithSuffix(113, head), 113);
	}

	/**
	 * Stores the display size first, then hands the root layout's resize events to a
	 * KeyboardVisibilityListener built with this activity.
	 */
	private void setupSlidingLayout(MyLinearLayout layout) {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		layout.setOnResizeListener(new KeyboardVisibilityListener(this));
	}

	// 收起键盘，返回图书馆
	void finishLogin(boolean status) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard through the window token of the focused view, so some view must
		// have focus when this runs.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// 如果已登陆，则马上启动同步进程
		if (status)
			CloudSyncManager.getInstance(this).startAutoSync();
		Intent intent = new Intent();
		intent.putExtra("status", status);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation lock and registration with ActivityTracker happen before super.onCreate;
		// onDestroy removes the activity from the tracker again.
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);

		// 全屏
		if (BookCityHelper.getInstance().fullScreenOption.getValue()) {
			// Applied before the layout is set, and only when the app's full-screen option is on.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.user_login);

		backButton = (ImageButton) findViewById(R.id.user_login_back);
		accountInput = (EditText) findViewById(R.id.et_account2_input);
		passwordInput = (EditText) findViewById(R.id.et_password2_input);
		loginButton = (Button) findViewById(R.id.buttonLogin);

		// 设置输入框回车监听器
		accountInput.setOnKeyListener(new AccountFieldKeyListener(this));
		passwordInput.setOnKeyListener(new PasswordFieldKeyListener(this));
		
		sv = (MyLinearLayout) findViewById(R.id.rootLayout);
		formLayout = (LinearLayout) findViewById(R.id.whole_form);
		setupSlidingLayout(sv);

		leftPanel = (FrameLayout) findViewById(R.id.background_panel_left);
		rightPanel = (FrameLayout) findViewById(R.id.background_panel_right);
		
		// 底部导航栏按钮
		Button tab0  = (Button) findViewById(R.id.shuxiangbangdan);// 排行榜按钮
		Button tab1 = (Button) findViewById(R.id.shuxiang);// 书城按钮
		Button tab2 = (Button) findViewById(R.id.shuxiangleimu);// 分类按钮
		Button tab3 = (Button) findViewById(R.id.shuxiangshuquan);// 资讯按钮
		Button tab4 = (Button) findViewById(R.id.shuxiangwofl);// 我的按钮
		bottomBar = findViewById(R.id.bottomtab);
		// The fifth tab is shown as the current one on this screen.
		tab4.setSelected(true);

		// Each tab gets its own listener class, built with this activity.
		tab0.setOnClickListener(new OpenBookshelfWithTransitionListener(this));
		tab1.setOnClickListener(new OpenBookshelfListener(this));
		tab2.setOnClickListener(new ShelfTab2ClickListener(this));
		tab3.setOnClickListener(new ShelfTab3ClickListener(this));
		tab4.setOnClickListener(new ShelfTab4ClickListener(this));
		
		backButton.setOnClickListener(new UserLoginResetListener(this));
		loginButton.setOnClickListener(new LoginSubmitListener(this));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}
	/**
	 * Back closes the screen through finishLogin(false) and is consumed. The search key is also
	 * consumed, and other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
			finishLogin(false);
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 屏蔽搜索键
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The background is applied on every resume, so a change made on another screen shows when
		// the user comes back.
		BookCityHelper.applyBackground(this, leftPanel, rightPanel);
	}
}
