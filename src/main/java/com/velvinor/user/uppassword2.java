/*
 * Runs a password-change form. onCreate binds the old, new and confirm fields, attaches touch
 * listeners to the submit and back buttons, and sets the shared state to 2. submitPassword shows a
 * progress dialog tied to the request queue, then sends the trimmed old and new passwords as a
 * bytes request. That request goes through a NetRequestQueue built with this activity's
 * PasswordHandler. onActivityResult closes the screen when request 1 returns no bytes.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class uppassword2 extends Activity {
	/**
	 * Used twice: to build the request body and as the queue's request code for the password call.
	 */
	final int requestCode = 39;

	private Handler handler = new PasswordHandler(this);
	NetRequestQueue netRequest = new NetRequestQueue(this, handler);
	String[] pieces = new String[2];
	String message = "";
	public static Dialog dialog;
	/**
	 * Static, so it is shared by every instance: it is 2 once the form is built and goes back to 0
	 * when onActivityResult gets an empty result.
	 */
	public static int state = 0;

	EditText oldPassword;
	EditText newPassword;
	EditText confirmPassword;
	Button submitButton;
	Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BookCityHelper.getInstance().fullScreenOption.getValue())
			getWindow().setFlags(1024, 1024);
		setContentView(R.layout.setting_account_pass);
		activity = this;
		oldPassword = (EditText) findViewById(R.id.setting_psw_old);
		oldPassword.setHint("");
		newPassword = (EditText) findViewById(R.id.setting_psw_new);
		newPassword.setHint("");
		confirmPassword = (EditText) findViewById(R.id.setting_psw_newAgain);
		confirmPassword.setHint("");
		submitButton = (Button) findViewById(R.id.setting_psw_ok);
		backButton = (Button) findViewById(R.id.setting_psw_back);
		submitButton.setOnTouchListener(new PasswordSubmitListener(
				this));
		backButton.setOnTouchListener(new PasswordCancelListener(this));
		state = 2;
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

	uppassword2 activity;

	/**
	 * Example: an old field of " abc " and a new field of "xyz" give the suffix
	 * "&oldPass=abc&newPass=xyz". The confirm field is not included in the body.
	 */
	void submitPassword() {
		DialogUtil.showProgress(
				this,
				null,
				"联网中,请稍候……",
				netRequest);

		StringBuilder buffer = new StringBuilder();
		buffer.append("&");
		buffer.append("oldPass");
		buffer.append("=");
		buffer.append(this.oldPassword.getText().toString().trim());

		buffer.append("&");
		buffer.append("newPass");
		buffer.append("=");
		buffer.append(this.newPassword.getText().toString().trim());

		netRequest.sendBytesRequest(
				"http://api.reader.example/mobile/singlebook/android/3.1",
				ActionCodes.buildRequestWithSuffix(requestCode,
						buffer.toString()), requestCode);
	}

	public void showMessageDialog(Context context, String title, String msg) {
		DialogInterface.OnClickListener listener = new PasswordDialogListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg + "\n")
				.setPositiveButton("返回", listener);
		// Kept in a static field so code outside this method can reach the dialog; each call
		// replaces the previous reference.
		dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and data is read without a null check, so that result
		// must carry an intent.
		switch (requestCode) {
			case 1:
				Bundle extras = data.getExtras();
				byte[] buffer = extras.getByteArray("data");
				// A missing or empty "data" byte array resets state to 0 and closes the screen.
				if (buffer != null && buffer.length > 0) {
					ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
					DataInputStream dataStream = new DataInputStream(byteStream);
				} else {
					state = 0;
					finish();
				}
				break;
		}
	}
}
