package com.velvinor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvinor.b.SimDispatcher;
import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;
import com.velvinor.webview.ClientToWeb;

/**
 * The user's main page: account, points, recommend tickets and reader grade (account info, tag 32,
 * read by MainDataHandler), with links to log in, recharge, recharge history, recommending the app
 * and activating the account. instance lets the account web page ask for a refresh.
 */
public class MainActivity extends Activity {
	public static MainActivity instance = null;

	String remainPoints = "0";
	String ticketSum = "0";
	String gradeName = "";
	int level = 0;
	int nextLevelNeed = 0;
	int integral = 0;
	String activeSendMode = "sms";
	String activeBtnText = "激活账号";
	String cmdKey = null;

	View crownView;
	View promotionView;
	View loadingView;
	TextView accountText;
	TextView pointsText;
	TextView ticketText;
	TextView gradeText;
	Button loginButton;
	Button activateButton;

	private final Handler handler = new MainDataHandler(this);
	NetRequestQueue netRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main);
		instance = this;

		accountText = (TextView) findViewById(R.id.user_main_account);
		pointsText = (TextView) findViewById(R.id.user_main_points);
		ticketText = (TextView) findViewById(R.id.user_main_tickets);
		gradeText = (TextView) findViewById(R.id.user_main_grade);
		crownView = findViewById(R.id.user_main_crown);
		promotionView = findViewById(R.id.user_main_promotion);
		loadingView = findViewById(R.id.user_main_loading);
		loginButton = (Button) findViewById(R.id.user_main_login);
		activateButton = (Button) findViewById(R.id.user_main_activate);

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, UserLogin.class);
				startActivityForResult(intent, 5);
			}
		});
		((Button) findViewById(R.id.user_main_recharge)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Pay.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// The monthly promotion opens the pay screen on the monthly plan.
		promotionView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Pay.class);
				intent.putExtra("autoMonth", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		((Button) findViewById(R.id.user_main_history)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, history.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		((Button) findViewById(R.id.user_main_recommend)).setOnClickListener(new RecommendClickListener(this));
		gradeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showGradeInfo();
			}
		});
		activateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showActivationDialog();
			}
		});

		promotionView.setVisibility(View.GONE);
		refreshUserInfo();
		refresh();
	}

	/** Reloads the account info (tag 32); MainDataHandler fills the fields and shows them. */
	public void refresh() {
		if (netRequest == null)
			netRequest = new NetRequestQueue(this, handler);
		setLoading(true);
		netRequest.sendBytesRequest("http://api.reader.example/mobile/singlebook/android/3.1",
				ActionCodes.buildRequestWithSuffix(32, null), 32);
	}

	void setLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	void refreshUserInfo() {
		String userName = UserSettings.getUserName();
		String nickName = UserSettings.nickNameOption.getValue();
		if (userName == null || userName.equals("")) {
			accountText.setText("尚未登录");
			loginButton.setVisibility(View.VISIBLE);
		} else {
			accountText.setText("用户账号：" + (nickName.equals("") ? userName : nickName)
					+ (UserSettings.isActivated() ? "(已激活)" : "(未激活)"));
			loginButton.setVisibility(View.GONE);
		}
		pointsText.setText("余额：" + remainPoints + "点");
		ticketText.setText("推荐票：" + ticketSum + "张");
		gradeText.setText("等级：" + gradeName + " LV" + level);
		// The activation button shows only for a user who is not activated yet.
		activateButton.setText(activeBtnText);
		activateButton.setVisibility(userName != null && !userName.equals("") && !UserSettings.isActivated()
				? View.VISIBLE : View.GONE);
	}

	void showGradeInfo() {
		MainAlertDialog dialog = new MainAlertDialog(this, this);
		dialog.setTitle("读者等级");
		dialog.setMessage("当前等级：" + gradeName + " LV" + level + "\n当前积分：" + integral
				+ "\n距下一级还需：" + nextLevelNeed + "积分");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new MainNoOpClickListener(this));
		dialog.show();
	}

	/**
	 * The server's activation mode: "web" binds the phone on the account web page, any other sends
	 * the registration SMS from here (only with a ready SIM; otherwise the web page too).
	 */
	void showActivationDialog() {
		final CenteredDialog dialog = new CenteredDialog(this, R.layout.custom_input_dialog, R.style.custom_centered_dialog);
		((TextView) dialog.findViewById(R.id.popup_menu_title)).setText("提示");
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(UserSettings.getActivationMessage());
		dialog.findViewById(R.id.notdisplay_checkbox).setVisibility(View.GONE);
		Button okButton = (Button) dialog.findViewById(R.id.dialog_confirm);
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		okButton.setText(activeBtnText);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new MainDialogDismissListener(this, dialog));
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (!"web".equals(activeSendMode) && new SimDispatcher(MainActivity.this).getSimState() == 5) {
					sendActivationSms(UserSettings.getTelNumber(), UserSettings.getRegisterInfo());
				} else {
					Intent intent = new Intent();
					intent.putExtra("type", "mobilebind");
					intent.putExtra("wherecome", "usercenter");
					intent.setClass(MainActivity.this, ClientToWeb.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		dialog.show();
	}

	void sendActivationSms(String number, String message) {
		if (number == null || number.equals("") || message == null || message.equals(""))
			return;
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);
		registerReceiver(new UnregisterResultReceiver(this), new IntentFilter("SMS_SENT"));
		try {
			new SimDispatcher(this).sendTextMessage(number, null, message, sentIntent, null);
			DialogUtil.showAlert(this, "提示", UserSettings.activationNotice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from logging in: the account shown belongs to the new user.
		if (requestCode == 5 && resultCode == RESULT_OK)
			refresh();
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
		if (instance == this)
			instance = null;
		if (netRequest != null)
			netRequest.cancelAll();
		ActivityTracker.remove(this);
	}
}
