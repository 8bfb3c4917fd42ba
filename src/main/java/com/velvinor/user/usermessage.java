/*
 * User center screen that shows the account name, activation and monthly status, balance and
 * recommendation-ticket count. It wires the underlined text links to touch listeners for register,
 * password, pay and dialog flows. onCreate binds every view, then calls refreshAccountViews,
 * updateBalanceText and loadBalance in that order. The request queue is built with a
 * UserMessageHandler that holds this activity. Balance, ticket count, instance and pendingAction
 * are static, so they are shared with other code and outlive any one screen.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvinor.b.SimDispatcher;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.a.a_2;

public class usermessage extends Activity implements OnGestureListener, OnTouchListener {
	
	TextView accountText;
	TextView activateText;
	TextView activateHintText;
	TextView statusText;
	TextView subscribeText;
	TextView detailsText;
	TextView balanceText;
	TextView ticketCountText;
	TextView loginText;
	TextView refreshText;
	TextView setUsernameText;
	TextView setUsernameAltText;
	TextView footerText;
	TextView recommendTicketText;
	TextView noticeText;
	TextView changePasswordText;
	TextView passwordHintText;
	TextView resetPasswordText;
	TextView resetPasswordHintText;
	TextView pointsReminderText;
	TextView loginHintText;
	TextView settingsText;
	LinearLayout anonymousLayout = null;
	LinearLayout loggedInLayout = null;
	
	/**
	 * Assigned near the end of onCreate, after all views are bound, so code reaching the screen
	 * through it sees initialised fields.
	 */
	public static usermessage instance;
	public static String partnerId = "1390185", channelId = "037000120";
	/**
	 * Shared strings that updateBalanceText prints as they are. onCreate shows the
	 * recommend-ticket link only when ticketCount is exactly "0".
	 */
	public static String ticketCount = "0", balance = "0";
	/**
	 * Records which flow was last opened for a result: openChangePassword sets 3, and both
	 * register entry points set 5.
	 */
	public static int pendingAction = 0;
	
	GestureDetector gestureDetector;
	/**
	 * Set to false at the end of onCreate, so it is true only until the first screen has finished
	 * building.
	 */
	static boolean firstLaunch = true;
	
	/**
	 * Request codes passed to both ActionCodes.buildRequestWithSuffix and sendBytesRequest.
	 * ticketListRequestCode shares the value 51 with the help screens' request.
	 */
	final int balanceRequestCode = 32;
	final int ticketListRequestCode = 51;
	final int noticeRequestCode = 49;
	
	/**
	 * Field initialisers run in order before onCreate, so handler must be declared above
	 * netRequester, which is built with it.
	 */
	private final Handler handler = new UserMessageHandler(this);
	NetRequestQueue netRequester = new NetRequestQueue(this,handler);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// Orientation lock and tracking run before super.onCreate. onDestroy removes the activity
		// from the same tracker.
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		gestureDetector = new GestureDetector(this);
		((LinearLayout) findViewById(R.id.user_interface)).setLongClickable(true);
		
		ImageButton closeButton = (ImageButton)findViewById(R.id.back);
		// The back button is optional in the layout, hence the null check. The other views are
		// used without one.
		if (closeButton != null)
			closeButton.setOnClickListener(new CloseOnClickListener(this));	
		
		pointsReminderText = (TextView)findViewById(R.id.points_reminder);	
		settingsText = (TextView)findViewById(R.id.settings_text);
		accountText = (TextView)findViewById(R.id.account_text);
		activateText = (TextView)findViewById(R.id.account_activate);
		activateHintText = (TextView)findViewById(R.id.account_hint);
		statusText = (TextView)findViewById(R.id.package_status);
		subscribeText = (TextView)findViewById(R.id.subscribe_text);
		detailsText = (TextView)findViewById(R.id.details_text);
		detailsText = (TextView)findViewById(R.id.details_text);
		balanceText = (TextView)findViewById(R.id.ticket_status);
		ticketCountText = (TextView)findViewById(R.id.ticket_count);
		anonymousLayout = (LinearLayout)findViewById(R.id.anonymous_layout);
		loggedInLayout = (LinearLayout)findViewById(R.id.loggedin_layout);
		setUsernameText = (TextView)findViewById(R.id.setusername_text);
		setUsernameAltText = (TextView)findViewById(R.id.setnickname_text);
		setUsernameText.setText(Html.fromHtml("<u>设置用户名</u>"));
		setUsernameAltText.setText(Html.fromHtml("<u>设置用户名</u>"));
		
		refreshText = (TextView)findViewById(R.id.refresh_text);
		refreshText.setText(Html.fromHtml("<u>刷新</u>"));
		recommendTicketText = (TextView)findViewById(R.id.recommend_ticket_text);
		recommendTicketText.setText(Html.fromHtml("<u>还没有推荐票？</u>"));
		noticeText = (TextView)findViewById(R.id.notice_text);
		footerText = (TextView)findViewById(R.id.user_footer_text);
		loginHintText = (TextView)findViewById(R.id.login_hint_text);
		loginHintText = (TextView)findViewById(R.id.login_hint_text);
		// The label is the inverse of the flag: with auto-pay on, the spending reminder reads as
		// closed, and with it off, the reminder reads as open.
		if(UserSettings.isAutoPay()){
			pointsReminderText.setText("消费点数提醒：已关闭");
		}else{
			pointsReminderText.setText("消费点数提醒：已开启");
		}
		
		settingsText.setText(Html.fromHtml("<u>设置</u>"));
		settingsText.setOnTouchListener(new SettingsTouchListener(this));
		changePasswordText = (TextView)findViewById(R.id.uppassword_text);
		changePasswordText.setText(Html.fromHtml("<u>修改密码</u>"));
		resetPasswordText = (TextView)findViewById(R.id.reset_password);
		resetPasswordText.setText(Html.fromHtml("<u>重置密码</u>"));
		passwordHintText = (TextView)findViewById(R.id.uppassword_hint);
		resetPasswordHintText = (TextView)findViewById(R.id.resetpassword_hint);
		
		loginText = (TextView)findViewById(R.id.login_text);
		loginText.setText(Html.fromHtml("<u>我要登录</u>"));
		detailsText.setText(Html.fromHtml("<u>查看详情</u>"));
		detailsText.setVisibility(View.GONE);
		loginText.setOnTouchListener(new LoginTouchListener(this));
		detailsText.setOnTouchListener(new ViewDetailsTouchListener(this));
		
		activateText.setText(Html.fromHtml("<u>激活账号</u>"));
		activateText.setOnTouchListener(new ActivateAccountTouchListener(this));
		subscribeText.setText(Html.fromHtml("<u>我要包月</u>"));
		subscribeText.setOnTouchListener(new SubscribeTouchListener(this));
		
		// Only the exact string "0" shows the link. Any other ticketCount text hides it.
		if (ticketCount.equals("0"))
			recommendTicketText.setVisibility(View.VISIBLE);
		else
			recommendTicketText.setVisibility(View.GONE);
		refreshText.setOnTouchListener(new RefreshTouchListener(this));
		recommendTicketText.setOnTouchListener(new RecommendTicketTouchListener(this));
		setUsernameText.setOnTouchListener(new UsernameSettingTouchListener(this));
		setUsernameAltText.setOnTouchListener(new SetUsernameTouchListener(this));
		changePasswordText.setOnTouchListener(new ChangePasswordTouchListener(this));
		resetPasswordText.setOnTouchListener(new ResetPasswordTouchListener(this));
		
		instance = this;
		// Shows the stored state first, then loadBalance opens a progress dialog and requests
		// fresh values.
		refreshAccountViews();
		updateBalanceText();
		loadBalance();
		firstLaunch = false;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		ActivityTracker.remove(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(android.view.MotionEvent event) {
		return false;
	}
	
	/**
	 * Asks before sending the reset-password text message because the operator charges for it.
	 * Confirmation goes to RechargeDialogListener; cancel goes to EmptyDialogListener.
	 */
	void showResetPasswordDialog() {
		new AlertDialog.Builder(this).setIcon(R.drawable.caution)
				.setTitle(R.string.ask)
				.setMessage("重置密码需要发送一条短信到12114，重置后的密码会通过短信发给您，短信费按运营商资费收取，是否发送？")
				.setNegativeButton(R.string.cancel_button,new EmptyDialogListener(this))
				.setPositiveButton(R.string.login_button,new RechargeDialogListener(this))
				.show();
	}
	
	/**
	 * pendingAction is set before the launch, so it is already current when the result for request
	 * code 2 comes back.
	 */
	void openChangePassword() {
		pendingAction = 3;
		Intent intent = new Intent();
		intent.setClass(this, uppassword2.class);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Launches registration with request code 3 and marks pendingAction 5. It does exactly what
	 * openRegisterFromSettings does.
	 */
	void openRegister() {
		pendingAction = 5;
		Intent intent = new Intent();
		intent.setClass(this, register2.class);
		startActivityForResult(intent, 3);
	}
	
	void openRegisterFromSettings() {
		pendingAction = 5;
		Intent intent = new Intent();
		intent.setClass(this, register2.class);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Opens Pay with autoMonth set and does not wait for a result. FLAG_ACTIVITY_CLEAR_TOP brings
	 * an existing Pay forward instead of starting a second one.
	 */
	void openMonthlyPayment() {
		Intent intent = new Intent();
		intent.setClass(this, Pay.class);
		intent.putExtra("autoMonth", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * The progress dialog is given netRequester. The body is built for balanceRequestCode with no
	 * suffix, and the same code tags the request.
	 */
	void loadBalance() {
		DialogUtil.showProgress(this, null, "联网中,请稍候……", netRequester);
		byte[] r = ActionCodes.buildRequestWithSuffix(balanceRequestCode, null);
		netRequester.sendBytesRequest("http://api.reader.example/mobile/singlebook/android/3.1", r, balanceRequestCode);
	}
	
	/**
	 * Same path as loadBalance, but it uses ticketListRequestCode and a suffix with pageIndex 0,
	 * pageNum 100 and identify=noticket.
	 */
	void loadTicketList() {
		DialogUtil.showProgress(this, null, "联网中,请稍候……", netRequester);
		String suffix = "&pageIndex=0&pageNum=100&sortType=0&identify=noticket";
		byte[] r = ActionCodes.buildRequestWithSuffix(ticketListRequestCode, suffix);
		netRequester.sendBytesRequest("http://api.reader.example/mobile/singlebook/android/3.1", r, ticketListRequestCode);
	}
	
	/**
	 * Builds the activation prompt from UserSettings.getActivationMessage, with the confirm button
	 * labelled for activation. The "don't show again" checkbox is hidden on first run, and its
	 * changes go to ToggleCheckListener.
	 */
	public void showActivationDialog(){
		final CenteredDialog dialog = new KeyFilterPopupMenu(this, this, R.layout.custom_input_dialog, R.style.custom_centered_dialog);
		TextView titleView = (TextView)dialog.findViewById(R.id.popup_menu_title);
		titleView.setText("提示");
		
		final String msg = UserSettings.getActivationMessage();
		TextView messageView = (TextView)dialog.findViewById(R.id.dialog_message);
		messageView.setText(msg);
		
		final Button okButton = (Button)dialog.findViewById(R.id.dialog_confirm);
		final Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel);
		okButton.setText("激活");
		okButton.setOnClickListener(new ConfirmDismissListener(this,dialog));
		cancelButton.setOnClickListener(new DismissOnClickListener(this,dialog));
		
		final CheckBox notDisplayCheckBox = (CheckBox)dialog.findViewById(R.id.notdisplay_checkbox);
		notDisplayCheckBox.setText("不再显示");
		notDisplayCheckBox.setVisibility(View.VISIBLE);
		if(UserSettings.isFirstRun()){
			notDisplayCheckBox.setVisibility(View.GONE);
		}
		notDisplayCheckBox.setOnCheckedChangeListener(new ToggleCheckListener(this));
		dialog.show();
	}

	/**
	 * Sets visibility of the account rows from three UserSettings inputs: activation, stored user
	 * name and nickname. The activation link appears only for an account that is not activated and
	 * has a non-empty user name. A non-empty nickname other than the fixed marker replaces the
	 * user name in accountText.
	 */
	void refreshAccountViews() {
		if (UserSettings.isActivated()) {
			activateText.setVisibility(View.GONE);
			activateHintText.setVisibility(View.GONE);
			accountText.setText("用户账号：" + UserSettings.getUserName() + "(已激活)");
		} else {
			if (UserSettings.getUserName().length() > 0) {
				activateText.setVisibility(View.VISIBLE);
				activateHintText.setVisibility(View.VISIBLE);
			} else {
				activateText.setVisibility(View.GONE);
				activateHintText.setVisibility(View.GONE);
			}
			accountText.setText("用户账号：" +UserSettings.getUserName() + "(未激活)");
		}
		
		if (UserSettings.isMonthly()) {
			statusText.setText("账户状态：已包月");
			subscribeText.setVisibility(View.GONE);
		} else {
			statusText.setText("账户状态：未包月");
			subscribeText.setVisibility(View.VISIBLE);
		}
		
		String nickName = UserSettings.nickNameOption.getValue();
			// The fixed marker value selects the anonymous layout with the login link. An empty
			// nickname selects the logged-in layout without password change. Any other nickname is
			// treated as a named account that can change its password.
			if (nickName.equals("临时方法解决")) {
				anonymousLayout.setVisibility(View.VISIBLE);
				loggedInLayout.setVisibility(View.GONE);
				loginText.setVisibility(View.VISIBLE);
				setUsernameText.setVisibility(View.GONE);
				setUsernameAltText.setVisibility(View.GONE);
				loginHintText.setVisibility(View.VISIBLE);
				changePasswordText.setVisibility(View.GONE);
				resetPasswordText.setVisibility(View.VISIBLE);
				resetPasswordHintText.setVisibility(View.VISIBLE);
				passwordHintText.setVisibility(View.GONE);
			} else if (nickName.length() == 0) {
				anonymousLayout.setVisibility(View.GONE);
				loggedInLayout.setVisibility(View.VISIBLE);
				loginText.setVisibility(View.GONE);
				// Example: nickname empty, not activated, user name "abc". The set-username alt
				// link and the activation link are shown, and the reset-password rows are hidden.
				if (UserSettings.isActivated()) {
					setUsernameText.setVisibility(View.VISIBLE);
					setUsernameAltText.setVisibility(View.GONE);
					loginHintText.setVisibility(View.VISIBLE);
					resetPasswordText.setVisibility(View.VISIBLE);
					resetPasswordHintText.setVisibility(View.VISIBLE);
				} else {
					setUsernameText.setVisibility(View.GONE);
					loginHintText.setVisibility(View.GONE);
					setUsernameAltText.setVisibility(View.VISIBLE);
					if (UserSettings.getUserName().length() > 0) {
						activateText.setVisibility(View.VISIBLE);
						activateHintText.setVisibility(View.VISIBLE);
					} else {
						activateText.setVisibility(View.GONE);
						activateHintText.setVisibility(View.GONE);
					}
					resetPasswordText.setVisibility(View.GONE);
					resetPasswordHintText.setVisibility(View.GONE);
				}
				changePasswordText.setVisibility(View.GONE);
				passwordHintText.setVisibility(View.GONE);
			} else {
				// Rewrites accountText set above, so the nickname wins over the user name for
				// display.
				if (UserSettings.isActivated()) {
					accountText.setText("用户账号：" + nickName+ "(已激活)");
				} else {
					accountText.setText("用户账号：" + nickName+ "(未激活)");
				}
				anonymousLayout.setVisibility(View.GONE);
				loggedInLayout.setVisibility(View.VISIBLE);
				setUsernameText.setVisibility(View.GONE);
				setUsernameAltText.setVisibility(View.GONE);
				loginText.setVisibility(View.GONE);
				loginHintText.setVisibility(View.GONE);
				changePasswordText.setVisibility(View.VISIBLE);
				resetPasswordText.setVisibility(View.VISIBLE);
				resetPasswordHintText.setVisibility(View.VISIBLE);
				passwordHintText.setVisibility(View.VISIBLE);
			}
	}
	
	/**
	 * Reads only the static balance and ticketCount, so it must be called again whenever those
	 * fields change.
	 */
	void updateBalanceText() {
		balanceText.setText("账户余额：" + balance);
		ticketCountText.setText("推荐票数量：" + ticketCount + "张");
	}
	
	/**
	 * Radio ids are set explicitly: 0 is on and 1 is off. The checked id is the inverse of
	 * isAutoPay, matching the reminder label in onCreate. ConsumeReminderDialogListener receives
	 * the group so it can read the choice when OK is pressed.
	 */
	void showPointsDialog(){
		RadioGroup rg=new RadioGroup(this);  
		RadioButton rb1=new RadioButton(this);  
		rb1.setText("开启");
		rb1.setId(0);
		RadioButton rb2=new RadioButton(this);  
		rb2.setText("关闭");
		rb2.setId(1);
		rg.addView(rb1);
		rg.addView(rb2);  
		boolean isAutoPay = UserSettings.isAutoPay();
		if(isAutoPay){
			rg.check(1);
		}else{
			rg.check(0);
		}
		
		new AlertDialog.Builder(this). 
	        setTitle("消费点数提醒").
	        setView(rg).
	        setPositiveButton("确定", new ConsumeReminderDialogListener(this,rg)).
	        create().
	        show();  
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so changes made in the register or password screens show on
		// return.
		refreshAccountViews();
		super.onResume();
		a_2.b(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    a_2.a(this); 
	  }
	
	/**
	 * Returns without sending when either argument is null. Send and delivery results come back as
	 * "SMS_SENT" and "SMS_DELIVERED" broadcasts, and a new SmsResultReceiver is registered for
	 * SMS_SENT on each call. The send itself goes through SimDispatcher.
	 */
	public void sendSms(String phoneNumber, String msg) {
		if (phoneNumber == null || msg == null)
			return;
		
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"),  0);
        PendingIntent deliveryPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_DELIVERED"), 0);
		SmsResultReceiver receiver = new SmsResultReceiver(this);
        registerReceiver(receiver, new IntentFilter("SMS_SENT"));
		
        SmsManager.getDefault();
        // Destination and text are printed only when the show-info option is on.
        if(BookCityHelper.showInfoOption.getValue()){
        	System.out.println("Temp.log.sendTextMessage.to1="+phoneNumber+"\t  msg="+msg);
        }
        new SimDispatcher(this).sendTextMessage(phoneNumber, null, msg, sentPI, deliveryPI);
	}
	
	/**
	 * Only request code 1 is inspected: it reads the "data" byte array from the extras and returns
	 * if it is missing. Codes 2 and 3 from the password and register screens pass through with no
	 * action.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Bundle dataBundle = null;
		
		switch (requestCode) {
		case 1:
			dataBundle = intent.getExtras();
			byte[] data = dataBundle.getByteArray("data");
			if (data == null)
				return;
			break;
		}
	}
}
