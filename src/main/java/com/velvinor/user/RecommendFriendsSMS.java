package com.velvinor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.velvinor.b.SimDispatcher;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

/**
 * Sends the recommendation text (extra "content") by SMS to the numbers in the recipients field,
 * typed or picked from the phone's contacts as "name<number>" entries separated by ";". After a
 * confirmation the messages go out one at a time: each send result (SmsSentReceiver) starts the
 * next one until the last.
 */
public class RecommendFriendsSMS extends Activity {
	EditText recipientsEdit;
	EditText messageEdit;
	Dialog contactDialog;
	Dialog sendingDialog;
	boolean sendFinished = true;

	private String[] sendNumbers = new String[0];
	private int sendIndex = 0;
	private final List receivers = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_friends_sms);

		recipientsEdit = (EditText) findViewById(R.id.recommend_recipients);
		messageEdit = (EditText) findViewById(R.id.recommend_message);
		String content = getIntent().getStringExtra("content");
		if (content == null)
			content = "我正在用" + getString(R.string.app_name) + "读书，书多又好看，推荐给你，快来试试吧！";
		messageEdit.setText(content);

		((ImageButton) findViewById(R.id.back)).setOnClickListener(new SmsBackClickListener(this));
		((Button) findViewById(R.id.recommend_contacts)).setOnClickListener(new SmsActionClickListener(this));
		((Button) findViewById(R.id.recommend_send)).setOnClickListener(new SmsSendClickListener(this));

		Button tab0 = (Button) findViewById(R.id.shuxiangbangdan);
		Button tab1 = (Button) findViewById(R.id.shuxiang);
		Button tab2 = (Button) findViewById(R.id.shuxiangleimu);
		Button tab3 = (Button) findViewById(R.id.shuxiangshuquan);
		Button tab4 = (Button) findViewById(R.id.shuxiangwofl);
		tab0.setOnClickListener(new SmsTabClickListener(this, 0));
		tab1.setOnClickListener(new SmsTabClickListener(this, 1));
		tab2.setOnClickListener(new SmsTabClickListener(this, 2));
		tab3.setOnClickListener(new SmsTabClickListener(this, 3));
		tab4.setOnClickListener(new SmsTabClickListener(this, 5));
		tab4.setSelected(true);
	}

	/** Back to the main tab host on the given tab, as RecommendFriends does. */
	static void switchTab(RecommendFriendsSMS activity, int index) {
		Intent intent = new Intent();
		intent.setClass(activity, shujia_new.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		shujia_new.selectTab(index);
	}

	static void hideSoftInput(RecommendFriendsSMS activity, IBinder token) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** A checkable list of the phone's contacts with a number; confirming appends the checked ones. */
	void showContactList() {
		List contacts = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number == null || number.trim().equals(""))
					continue;
				Contact contact = new Contact(this);
				contact.name = cursor.getString(0);
				contact.number = number.replaceAll("[ -]", "");
				contacts.add(contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (contacts.isEmpty()) {
			Toast.makeText(this, "没有找到联系人", Toast.LENGTH_SHORT).show();
			return;
		}
		ListView listView = new ListView(this);
		ContactAdapter adapter = new ContactAdapter(this, this, contacts);
		listView.setAdapter(adapter);
		contactDialog = new AlertDialog.Builder(this).setTitle("选择联系人").setView(listView)
				.setPositiveButton("确定", new ContactSelectListener(this, adapter))
				.setNegativeButton("取消", new SmsDialogDismissListener(this)).create();
		contactDialog.show();
	}

	/**
	 * The numbers of the recipients field: the part inside "<...>" of each ";"-separated entry, or
	 * the entry itself. An empty field or message only shows a hint; otherwise a confirmation is
	 * asked first.
	 */
	void sendSms() {
		String text = recipientsEdit.getText().toString();
		List numbers = new ArrayList();
		String[] entries = text.split("[;；,，]");
		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i].trim();
			int open = entry.lastIndexOf('<');
			int close = entry.lastIndexOf('>');
			if (open >= 0 && close > open)
				entry = entry.substring(open + 1, close).trim();
			if (!entry.equals("") && !numbers.contains(entry))
				numbers.add(entry);
		}
		if (numbers.isEmpty()) {
			Toast.makeText(this, "请输入或选择收件人", Toast.LENGTH_SHORT).show();
			return;
		}
		if (messageEdit.getText().toString().trim().equals("")) {
			Toast.makeText(this, "短信内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		sendNumbers = (String[]) numbers.toArray(new String[numbers.size()]);
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定向" + sendNumbers.length + "位好友发送推荐短信吗？")
				.setPositiveButton("确定", new SmsConfirmListener(this))
				.setNegativeButton("取消", null).create().show();
	}

	void onSendConfirmed() {
		sendIndex = 0;
		sendFinished = false;
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("短信发送中，请稍候……");
		dialog.setCancelable(false);
		sendingDialog = dialog;
		sendingDialog.show();
		sendNext();
	}

	/**
	 * Sends to the next number. Each message gets its own sent action and receiver, so a result is
	 * reported once; a single message is part -1. sendFinished is set when the last one goes out.
	 */
	void sendNext() {
		if (sendIndex >= sendNumbers.length) {
			sendFinished = true;
			if (sendingDialog != null)
				sendingDialog.dismiss();
			return;
		}
		String number = sendNumbers[sendIndex];
		int part = sendNumbers.length == 1 ? -1 : sendIndex;
		String action = "SMS_SENT_RECOMMEND_" + sendIndex;
		sendIndex++;
		if (sendIndex >= sendNumbers.length)
			sendFinished = true;
		String message = messageEdit.getText().toString();
		BroadcastReceiver receiver = new SmsSentReceiver(this, this, number, part);
		registerReceiver(receiver, new IntentFilter(action));
		receivers.add(receiver);
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(action), 0);
		try {
			new SimDispatcher(this).sendTextMessage(number, null, message, sentIntent, null);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "短信发送失败：" + number, Toast.LENGTH_SHORT).show();
			sendNext();
		}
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
		for (int i = 0; i < receivers.size(); i++) {
			try {
				unregisterReceiver((BroadcastReceiver) receivers.get(i));
			} catch (Exception e) {
			}
		}
		receivers.clear();
		ActivityTracker.remove(this);
	}
}
