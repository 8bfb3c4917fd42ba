/*
 * Lists the user's invite records. onCreate sets up the list and its adapter, a reload link and a
 * detail button, and shows an updating message. requestInviteList then posts a fixed body through
 * a lazily created NetRequestQueue, whose replies go to BonusHandler. parseInviteResponse turns
 * the JSON reply into a ResultHolder with the help text and one ResultItem per list entry. The
 * class also offers an activation dialog and an SMS sender built like those in user_Activemsg.
 */
package com.velvinor.user;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velvinor.b.SimDispatcher;
import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;

public class user_bonus extends Activity {
	TextView reloadText;
	ListView listView;
	TextView emptyText;
	Button detailButton;
	List items = new ArrayList();
	BonusRecordAdapter adapter;

	private final Handler handler = new BonusHandler(this);
	NetRequestQueue requestManager;

	/**
	 * Returns null for null input or any parse error, including a missing "help" key or a missing
	 * field in any entry. A missing "list" leaves items unset. Example:
	 * {"help":"h","list":[{"mobile":"m","isSucc":1,"cdate":"d"}]} gives statusText "h" and one
	 * item with msg "m", code 1 and data "d".
	 */
	public static ResultHolder parseInviteResponse(String response) {
		ResultHolder holder = null;
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				if (json != null) {
					ResultHolder parsed = new ResultHolder();
					String help = json.getString("help");
					parsed.statusText = help;
					JSONArray list = json.optJSONArray("list");
					if (list != null) {
						parsed.items = new ResultItem[list.length()];
						for (int i = 0; i < list.length(); i++) {
							parsed.items[i] = new ResultItem();
							parsed.items[i].msg = list.getJSONObject(i)
									.getString("mobile");
							parsed.items[i].code = list.getJSONObject(i)
									.getInt("isSucc");
							parsed.items[i].data = list.getJSONObject(i)
									.getString("cdate");
						}

					}
					holder = parsed;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return holder;
	}

	/**
	 * The body is the common parameters from buildCommonParams(120) plus
	 * "&pageIndex=0&pageNum=1000", which asks for the first page of up to 1000 records. It is
	 * encoded with the platform default charset.
	 */
	public static byte[] buildRequestBody() {
		String buffer = ServerApi
				.buildCommonParams(120)
				+ "&pageIndex="
				+ 0
				+ "&pageNum="
				+ 1000;

		byte[] body = buffer.getBytes();
		return body;
	}

	/**
	 * Shows only the reload link and hides the list, the empty-state text and the detail button.
	 */
	final void showContentView() {
		reloadText.setVisibility(View.VISIBLE);
		detailButton.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing if either argument is null. It registers ActionResultReceiver for "SMS_SENT"
	 * before sending, and logs the text only when showInfoOption is on.
	 */
	public void sendInviteSms(String phoneNumber, String message) {
		if (phoneNumber != null && message != null) {

			PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
					new Intent("SMS_SENT"), 0);
			PendingIntent deliveredIntent = PendingIntent.getBroadcast(this, 0,
					new Intent("SMS_DELIVERED"), 0);
			registerReceiver(new ActionResultReceiver(this), new IntentFilter(
					"SMS_SENT"));
			SmsManager smsManager = SmsManager.getDefault();

			if (BookCityHelper.showInfoOption.getValue())
				System.out.println("Temp.log.sendTextMessage.to0="
						+ phoneNumber + "\t  msg=" + message);

			SimDispatcher simDispatcher = new SimDispatcher(this);
			simDispatcher.sendTextMessage(phoneNumber, null, message,
					sentIntent, deliveredIntent);

		}
	}

	/**
	 * The queue is created on the first call and reused afterwards; the request code is 0.
	 */
	void requestInviteList() {
		if (requestManager == null) {
			requestManager = new NetRequestQueue(this, handler);
		}
		requestManager.sendBytesRequest("http://api.reader.example/mobile/singlebook/android/3.1",
				buildRequestBody(), 0);
	}

	/**
	 * The confirm button is relabeled and wired to BonusConfirmListener with this dialog. The
	 * "don't show again" box is hidden on first run; otherwise it is shown and wired to
	 * BooleanToggleListener.
	 */
	public void showActivationDialog() {
		CenteredDialog dialog = new BonusDialog(this, this, R.layout.dialog_base, R.style.dialog);
		((TextView) dialog.findViewById(R.id.common_dialog_title))
				.setText("提示");
		((TextView) dialog.findViewById(R.id.common_dialog_message))
				.setText(UserSettings.getActivationMessage());
		Button confirmButton = (Button) dialog
				.findViewById(R.id.common_dialog_button_ok);
		Button cancelButton = (Button) dialog
				.findViewById(R.id.common_dialog_button_cancel);
		confirmButton.setText("激活");
		confirmButton.setOnClickListener(new BonusConfirmListener(
				this, dialog));
		cancelButton.setOnClickListener(new DismissDialogListener3(
				this, dialog));
		CheckBox checkBox = (CheckBox) dialog
				.findViewById(R.id.dialog_checkbox_autoLogin);
		checkBox.setText("不再显示");
		checkBox.setVisibility(View.VISIBLE);
		if (UserSettings.isFirstRun())
			checkBox.setVisibility(View.GONE);
		checkBox.setOnCheckedChangeListener(new BooleanToggleListener(
				this));
		dialog.show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonus);
		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		if (backButton != null) {
			backButton.setOnClickListener(new BonusBackListener(
					this));
		}
		listView = (ListView) findViewById(R.id.accounts_served_list);
		adapter = new BonusRecordAdapter(this);
		listView.setAdapter(adapter);
		listView.setClickable(false);

		if (items != null) {
			items.clear();
		}
		reloadText = (TextView) findViewById(R.id.user_nodata);
		reloadText.setText(Html.fromHtml("<u> <font color='blue'>" + "   重新载入"
				+ "</font></u>"));
		reloadText.setOnClickListener(new BonusRefreshListener(this));

		refreshAdapter();
		emptyText = (TextView) findViewById(R.id.no_accounts_served);
		detailButton = (Button) findViewById(R.id.btn_activity_details);
		detailButton.setOnClickListener(new BonusClickListener(this));
		emptyText.setText("邀请记录为空时候，显示活动详情");
		emptyText.setVisibility(View.VISIBLE);

		// When activated, the detail button is INVISIBLE, keeping its layout space rather than
		// collapsing; otherwise it is visible.
		if (UserSettings.isActivated()) {
			detailButton.setVisibility(View.INVISIBLE);
		} else {
			detailButton.setVisibility(View.VISIBLE);
		}

		// Start state before the request: the list and reload link are gone, and the empty text
		// shows the updating message.
		listView.setVisibility(View.INVISIBLE);
		emptyText.setText("正在更新请稍候...");
		listView.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);

		refreshAdapter();
		requestInviteList();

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
