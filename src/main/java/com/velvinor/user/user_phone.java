/*
 * Shows a dialog-style screen asking for the current phone number, prefilled from UserSettings.
 * The confirm and cancel buttons are handled by listener classes that receive this activity.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class user_phone extends Activity {

	TextView titleText;
	TextView messageText;
	EditText phoneInput;
	Button confirmButton;
	Button cancelButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window feature 1 is requested before setContentView, since the platform accepts window
		// features only before content is set.
		requestWindowFeature(1);
		getWindow().setFlags(2048, 2048);
		setContentView(R.layout.user_phone);
		titleText = (TextView) findViewById(R.id.prompt_dialog_title);
		messageText = (TextView) findViewById(R.id.prompt_dialog_tip);
		phoneInput = (EditText) findViewById(R.id.mobileNumber1);
		confirmButton = (Button) findViewById(R.id.positiveButton);
		cancelButton = (Button) findViewById(R.id.negativeButton);
		confirmButton.setText("确定");
		cancelButton.setText("取消");
		messageText.setText("为了保证能准确的充值到此手机号码账户，请输入当前的手机号码。");
		phoneInput.setText(UserSettings.getPhoneNumber());
		confirmButton.setOnClickListener(new PhoneNumberConfirmListener(this));
		cancelButton.setOnClickListener(new PhoneCancelListener(this));
	}

	/**
	 * Back returns result code 1 with a null "phonenum" extra and closes; returning false reports
	 * the key as unhandled, though the activity is already finishing. Every other key gets the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("phonenum", null);
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();
		return false;

	}

	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}

}
