/*
 * Activity for sending a shared item to a phone number. onCreate builds a screen with a title, a
 * message, a contacts button, a phone field, and send and cancel buttons, each wired to its own
 * listener class. onActivityResult treats request 20 as a contact pick, which fills in the number,
 * and request 2 as the send result, which shows a success dialog or a failure alert. Back finishes
 * the screen with result code 1.
 */
package com.velvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinor.user.DialogUtil;

public class Share extends Activity {
	/**
	 * Holds the most recent dialog from either show method; each call overwrites it.
	 */
	public static Dialog alertDialog;
	public static String emptyText = "";
	public static String shareTitle = "分享";

	public static String shareMessage = "您想分享的文件：\n" + "文件名：Xxxx.jpg\n" + "文件大小：****K\n" + "请输入朋友的手机号码，或点击通讯录选择联系人\n";
	public static String successMessage = "转发成功！您可以在我的收藏中查看。";

	/**
	 * The static variant uses DismissDialogListener, while showDialog below uses
	 * ShareResultDialogListener bound to this activity.
	 */
	public static void showAlert(Context context, String buttonText, String message) {
		alertDialog = new AlertDialog.Builder(context).setMessage(message + "\n").setPositiveButton(buttonText, new DismissDialogListener()).create();
		alertDialog.show();
	}

	int sdkVersion = 0;
	Button sendButton;
	Button contactButton;
	EditText phoneInput = null;

	TextView titleView;

	public void showDialog(Context context, String buttonText, String message) {
		alertDialog = new AlertDialog.Builder(context).setMessage(message + "\n").setPositiveButton(buttonText, new ShareResultDialogListener(this)).create();
		alertDialog.show();
	}

	protected void onActivityResult(int requestCode, int reusltCode, Intent intent) {
		if ((requestCode == 20) && (reusltCode == Activity.RESULT_OK)) {
			try {
				Bundle extras = intent.getExtras();
				String phone = extras.getString("phonenum");
				if (phone!=null) {
					phoneInput.setText(phone);
					// Send is enabled only for numbers of length 11 or 14; other lengths leave it
					// as it was.
					if(phone!=null&&(phone.length()==11||phone.length()==14)) {
						sendButton.setEnabled(true);
					}
				}
				else {
					phoneInput.setText("");
				}
			} catch (Exception e) {
				Log.e("abcd", e.getMessage());
			}
			// Re-enabled after any result for request 20, including one that failed to parse.
			contactButton.setEnabled(true);
		} else {
			// Any other request code is ignored, as is request 20 with a non-OK result.
			if (requestCode == 2) {
				if (reusltCode == Activity.RESULT_OK) {
					showDialog(this, "返回", successMessage);
				} else {
					DialogUtil.showReturnAlert(Share.this, "", "发送失败，请返回。");
					sendButton.setEnabled(true);
				}
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
		requestWindowFeature(1);
		getWindow().setFlags(2048, 2048);
		setContentView(R.layout.sina_share);
		sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		titleView = ((TextView) findViewById(R.id.share_title));
		titleView.setText(shareTitle);

		TextView shareContent = ((TextView) findViewById(R.id.share_message));

		shareContent.setText(shareMessage);

		contactButton = ((Button) findViewById(R.id.shareText));
		contactButton.setText("通讯录");
		
		phoneInput = ((EditText) findViewById(R.id.SMSPhoneNo));
		// Integer division runs before the multiply. For example, a width of 480 gives 480 / 5 * 4
		// = 384.
		phoneInput.setWidth(width / 5 * 4);
		phoneInput.setHint("请输入手机号码");
		contactButton.setOnClickListener(new ContactPickClickListener(this));

		sendButton = ((Button) findViewById(R.id.submit));
		sendButton.setText("发送");
		sendButton.setOnClickListener(new SmsSendClickListener(this));
		Button cancelButton = ((Button) findViewById(R.id.cancel));
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new OnCancelClick(this));
	}

	/**
	 * Back closes the screen with result code 1 and "is_ok" false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, keyEvent);
		Intent resultIntent = new Intent();
		Bundle resultBundle = new Bundle();
		resultBundle.putBoolean("is_ok", false);
		resultIntent.putExtras(resultBundle);
		setResult(1, resultIntent);
		finish();
		return false;
	}

	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	protected void onResume() {
		// Re-enabled on every resume, before super.onResume.
		contactButton.setEnabled(true);
		super.onResume();
		com.umeng.a.a_2.b(this);
	}
}
