/*
 * Old-account recovery screen. It shows a password form from the login layout, loads the saved
 * password from the wanpan preferences and the SIM id and user name from UserSettings, and wires
 * the submit and cancel buttons to touch listeners. NetRequestQueue is built with this activity
 * and an OldUserHandler. The static dialog field holds whichever confirm or message dialog was
 * shown last, shared by every instance. finishFlag is cleared on create and when a result comes
 * back without data.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.a.a_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class getolduser extends Activity {

	static boolean finishFlag = false;

	final int requestCode = 40;
	/**
	 * Declared before netClient because field initializers run in textual order, and the queue
	 * receives this handler when it is built.
	 */
	private final Handler handler = new OldUserHandler(this);


    NetRequestQueue netClient = new NetRequestQueue(this, this.handler);
	TextView titleView;
	EditText passwordInput;
	Button submitButton;
	Button cancelButton;

    String oldUserName = "";
    String newUserName = "";
	String savedPassword;
	String accountName;
	String phoneNumber;
	String[] pendingValues = new String[2];
	public static Dialog dialog;

	/**
	 * Returns the string stored under the key in the named private preferences, or an empty string
	 * when the key is absent or its value is empty.
	 */
	private String getPref(String prefName, String value) {
		SharedPreferences sp = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if ((sp.getString(value, "") == null) || (sp.getString(value, "").length() <= 0))
			return "";
		return sp.getString(value, "");
	}

	void showRecoverDialog() {
		dialog = new AlertDialog.Builder(this)
		.setTitle("")
		.setMessage("是否确认找回老账户？\n")
		.setPositiveButton("确认",
				new RetryConnectListener(this))
		.setNegativeButton("取消",
				new CloseDialogListener(this)).create();
		dialog.show();
	}

	public void showMessageDialog(Context context, String title, String message) {
		dialog = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(message + "\n")
				.setPositiveButton("返回", new DismissExitListener(this))
				.create();

		dialog.show();
	}

	/**
	 * A result carrying a non-empty data byte array keeps the screen open. A missing intent,
	 * missing extras or an empty array ends the screen.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		
		
		
		//获取返回传过来的值
	     byte[] bytes = (arg2 != null && arg2.getExtras() != null) ? arg2.getExtras().getByteArray("data") : null;
		
		if (bytes != null && bytes.length > 0) {
			InputStream is = new ByteArrayInputStream(bytes);
			DataInputStream dataInputStream = new DataInputStream(is);
		}


		//如果为空，则表示返回了
		else {
			finishFlag = false;
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen mode follows the shared BookCityHelper option and is applied before the
		// layout is set.
		if (BookCityHelper.getInstance().fullScreenOption.getValue()) {
			// 隐藏状态栏，全屏显示
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.login);
		finishFlag = false;

		this.titleView = (TextView) findViewById(R.id.titleView);
		this.passwordInput = (EditText) findViewById(R.id.passwordInput);
		this.submitButton = (Button) findViewById(R.id.submitButton);
		this.cancelButton = (Button) findViewById(R.id.cancelButton);

		savedPassword = getPref("wanpan", "password");
		accountName = UserSettings.getSimId();
		phoneNumber = UserSettings.getUserName();

		this.submitButton.setOnTouchListener(new OnSubmitTouchListener(this));
		this.cancelButton.setOnTouchListener(new OnCancelTouchListener(this));
	}

    @Override
    public void onPause()
    {
        super.onPause();
        a_2.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        a_2.b(this);
    }
}
