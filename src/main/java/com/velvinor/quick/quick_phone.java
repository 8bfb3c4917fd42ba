/*
 * Asks the user for the phone number to charge, prefilled from saved settings or else from the
 * device. Confirm returns the number under "phonenum" with result code 1 through
 * PhoneConfirmListener; back returns the same code with a null value.
 */
package com.velvinor.quick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinor.user.DeviceUtils;
import com.velvinor.user.UserSettings;

public class quick_phone extends Activity {
	Button cancelButton;
	Button confirmButton;
	TextView messageText;
	EditText phoneInput;
	TextView titleText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE and 2048 is FLAG_FORCE_NOT_FULLSCREEN; the feature
		// request has to come before setContentView or Android throws.
		requestWindowFeature(1);
		getWindow().setFlags(2048, 2048);
		setContentView(2130903154);
		this.titleText = (TextView) findViewById(2131165787);
		this.messageText = (TextView) findViewById(R.id.txt_phone_tip);
		this.phoneInput = (EditText) findViewById(2131165789);
		// This text is always replaced by one of the two branches below.
		this.phoneInput.setText("13000000000");
		this.confirmButton = (Button) findViewById(R.id.btn_phone_ok);
		this.cancelButton = (Button) findViewById(R.id.btn_phone_cancel);
		this.confirmButton.setText("确定");
		this.cancelButton.setText("取消");
		this.messageText
				.setText("为了保证能准确的充值到此手机号码账户，请输入当前的手机号码。");
		// A saved number wins; a null or empty one falls back to the number read from the device.
		if (UserSettings.getPhoneNumber() == null
				|| UserSettings.getPhoneNumber().equals("")) {
			this.phoneInput.setText(DeviceUtils.getPhoneNumber(this));
		} else {
			this.phoneInput.setText(UserSettings.getPhoneNumber());
		}
		this.confirmButton.setOnClickListener(new PhoneConfirmListener(
				this));
		this.cancelButton.setOnClickListener(new PhoneCancelListener(
				this));
	}

	/**
	 * Back closes the screen with result code 1 and a null "phonenum". Callers tell this apart
	 * from confirm by the null value.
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
