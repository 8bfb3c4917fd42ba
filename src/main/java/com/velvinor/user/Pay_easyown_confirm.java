package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;

/**
 * Card number and password for one prepaid card plan. Extras: "pid" (the plan), "title" and
 * "IsQuickPay". Submitting sends the card (tag 33, request 3); PayConfirmHandler sets paySuccess
 * only on flag 1, and only then is RESULT_OK returned.
 */
public class Pay_easyown_confirm extends Activity {
	int pid;
	String title;
	boolean quickPay;
	boolean paySuccess = false;
	EditText serialNumberField;
	EditText passwordField;
	final Handler handler = new PayConfirmHandler(this);
	NetRequestQueue netRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_easyown_confirm);
		pid = getIntent().getIntExtra("pid", 0);
		title = getIntent().getStringExtra("title");
		quickPay = getIntent().getBooleanExtra("IsQuickPay", false);
		netRequest = new NetRequestQueue(this, handler);

		((TextView) findViewById(R.id.textView3)).setText(title == null ? "" : title);
		serialNumberField = (EditText) findViewById(R.id.editText1);
		passwordField = (EditText) findViewById(R.id.editText2);
		serialNumberField.setOnKeyListener(new PayConfirmSerialKeyListener(this));
		passwordField.setOnKeyListener(new PayConfirmInputKeyListener(this));
		((Button) findViewById(R.id.button_chongzhi)).setOnClickListener(new PayConfirmSubmitListener(this));
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new PayConfirmCloseListener(this));

		Button tab0 = (Button) findViewById(R.id.shuxiangbangdan);
		Button tab1 = (Button) findViewById(R.id.shuxiang);
		Button tab2 = (Button) findViewById(R.id.shuxiangleimu);
		Button tab3 = (Button) findViewById(R.id.shuxiangshuquan);
		Button tab4 = (Button) findViewById(R.id.shuxiangwofl);
		tab0.setOnClickListener(new PayConfirmShelfTab0Listener(this));
		tab1.setOnClickListener(new PayConfirmShelfTab1Listener(this));
		tab2.setOnClickListener(new PayConfirmShelfTab2Listener(this));
		tab3.setOnClickListener(new PayConfirmShelfTab3Listener(this));
		tab4.setOnClickListener(new PayConfirmShelfTab4Listener(this));
		tab4.setSelected(true);
	}

	/** Called by PayConfirmHandler after the server accepted the card; paySuccess is set then. */
	void notifyPaySuccess() {
		Intent intent = new Intent();
		intent.putExtra("status", paySuccess);
		intent.putExtra("IsQuickPay", quickPay);
		setResult(paySuccess ? RESULT_OK : RESULT_CANCELED, intent);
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
		if (netRequest != null)
			netRequest.cancelAll();
		ActivityTracker.remove(this);
	}
}
