/*
 * Shows an activation notice and lets the user send an activation SMS. onCreate splits
 * UserSettings' activation message into a title and a body. It wires the close button, the send
 * button and five bottom tab buttons to listener classes, each of which receives this activity.
 * sendActivationSms registers a receiver for the sent broadcast, passes the text to SimDispatcher
 * with sent and delivered pending intents, and shows a toast. finishWithResult hands a status and
 * message back to the caller.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.b.SimDispatcher;
import com.velvinor.sunshinereader.logo.BookCityHelper;

public class user_Activemsg extends Activity {
	private ImageButton closeButton;
	private TextView titleText;
	private TextView contentText;
	private Button sendButton;

	private FrameLayout leftFrame;
	private FrameLayout rightFrame;
	private LinearLayout bottomLayout;

	/**
	 * The result code is always RESULT_OK; success or failure travels in the boolean "status"
	 * extra, with "msg" as text for the caller.
	 */
	void finishWithResult(boolean status, String msg) {
		Intent intent = new Intent();
		intent.putExtra("status", status);
		intent.putExtra("msg", msg);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns true only when a telephony service exists and the dispatcher reports SIM state 5;
	 * any other state gives false.
	 */
	final boolean isSimReady() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		SimDispatcher simDispatcher = new SimDispatcher(this);
		return telManager != null && simDispatcher.getSimState() == 5;
	}

	public void sendActivationSms(String recipientCommand, String phoneNumber) {
		// If either argument is null the call does nothing: no receiver is registered, no message
		// is sent and no toast appears.
		if (recipientCommand != null && phoneNumber != null) {
			// Both pending intents use request code 0, with the broadcast actions "SMS_SENT" and
			// "SMS_DELIVERED".
			PendingIntent sentIntent = PendingIntent.getBroadcast(this,
					0, new Intent("SMS_SENT"), 0);
			PendingIntent deliveredIntent = PendingIntent.getBroadcast(this,
					0, new Intent("SMS_DELIVERED"), 0);
			// Registered before sending so the broadcast fired through sentIntent reaches
			// ActiveMsgReceiver.
			registerReceiver(new ActiveMsgReceiver(this),
					new IntentFilter("SMS_SENT"));
			SmsManager smsManager = SmsManager.getDefault();
			System.out.println("Temp.log.sendTextMessage.to1="
					+ recipientCommand + "\t  msg=" + phoneNumber);
			SimDispatcher simDispatcher = new SimDispatcher(this);
			simDispatcher.sendTextMessage(recipientCommand, null, phoneNumber,
					sentIntent, deliveredIntent);

			ToastUtil.showToast(this, "激活短信已发送！");
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BookCityHelper.getInstance().fullScreenOption.getValue())
			getWindow().setFlags(1024, 1024);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		setContentView(R.layout.main_content_active);
		closeButton = (ImageButton) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.setting_title);
		contentText = (TextView) findViewById(R.id.user_content_active);
		sendButton = (Button) findViewById(R.id.user_send_active);

		leftFrame = (FrameLayout) findViewById(R.id.user_left_line);
		rightFrame = (FrameLayout) findViewById(R.id.user_right_line);
		bottomLayout = (LinearLayout) findViewById(R.id.user_bottom_line);
		// An alpha of 170 out of 255 makes the bottom bar's background partly transparent.
		bottomLayout.getBackground().setAlpha(170);

		closeButton.setOnClickListener(new AccountActivityListener(
				this));

		String activationMessage = UserSettings.getActivationMessage();
		// Example: "Title\n\nBody" puts "Title" in the title and "Body" in the content. A message
		// with no blank line yields one piece, so both views keep their layout text. Pieces after
		// the second are ignored.
		String[] pieces = activationMessage.split("\n\n");
		if (pieces.length >= 2) {
			titleText.setText(pieces[0]);
			contentText.setText(pieces[1]);
		}

		sendButton.setOnClickListener(new BindMobileClickListener(
				this));

		Button shelfButton = (Button) findViewById(R.id.shelf_button);
		Button storeButton = (Button) findViewById(R.id.store_button);
		Button localButton = (Button) findViewById(R.id.download_button);
		Button searchButton = (Button) findViewById(R.id.search_button);
		Button mineButton = (Button) findViewById(R.id.mine_button);
		// Marks the last tab as the current one; every tab listener gets this activity so it can
		// navigate from it.
		mineButton.setSelected(true);
		shelfButton.setOnClickListener(new ShelfTab0Listener2(this));
		storeButton.setOnClickListener(new ShelfTab1Listener2(this));
		localButton.setOnClickListener(new ShelfTab2Listener2(this));
		searchButton.setOnClickListener(new ShelfTab3Listener(this));
		mineButton.setOnClickListener(new ShelfTab4Listener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
		// Called on every resume, not only at creation, so the side frames are restyled whenever
		// the screen returns.
		BookCityHelper.applyBackground(this, leftFrame, rightFrame);
	}
}
