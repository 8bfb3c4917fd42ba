package com.velvinor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.valrifen_apk.BillingClient;

import com.valrifen.bridge.PayClient;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;

/**
 * Recharge screen. The pay methods come from the billing service's list ("list" of {id, name,
 * type, promo_token}, "smstitle", "title"): SMS plans ("valrifen-<n>") in the list, the other
 * channels (Alipay, huafubao, cards) in the grid. A method is paid on the billing screen; prepaid
 * cards go to Pay_easyown. After a billing screen reports the SMS sent, the user confirms after
 * the server's send delay and the recharge is checked with the server (request 4): only flag 1
 * sets resultOk, and only resultOk returns RESULT_OK to the caller.
 * Extras: "autoMonth" (start the first SMS plan at once), "isQuickPay" with "QuickPayData" (the
 * billing data of the caller's order instead of a fresh list), "sendDlay" (seconds before the
 * confirmation button is enabled; the list's own delay is used when absent) and "showDialog"
 * (the caller's own flag, returned unchanged).
 */
public class Pay extends Activity {
	static final int BILLING_REQUEST = 10664321;
	static final int CARD_REQUEST = 14;

	TextView statusText;
	View retryButton;
	TextView helpText;
	ListView payList;
	GridView otherList;
	Button[] selectButtons = new Button[3];
	AlertDialog alertDialog;

	final List smsItems = new ArrayList();
	final List otherItems = new ArrayList();
	PayItemAdapter smsAdapter;
	PayGridViewAdapter otherAdapter;

	final PayRequest payRequest = new PayRequest();
	final Handler handler = new PayResultHandler(this);
	NetRequestQueue netRequest;
	final StringOption selectionOption = new StringOption("Option", "paySelection", "0");

	boolean resultOk = false;
	boolean autoMonth;
	boolean isQuickPay;
	boolean showDialog;
	String quickPayData;
	int sendDelay = -1;
	String billingResult;
	String helpInfo = "";
	String smsNotice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);

		Intent intent = getIntent();
		autoMonth = intent.getBooleanExtra("autoMonth", false);
		isQuickPay = intent.getBooleanExtra("isQuickPay", false);
		quickPayData = intent.getStringExtra("QuickPayData");
		showDialog = intent.getBooleanExtra("showDialog", false);
		if (intent.hasExtra("sendDlay"))
			sendDelay = intent.getIntExtra("sendDlay", 0);

		netRequest = new NetRequestQueue(this, handler);
		statusText = (TextView) findViewById(R.id.textView3);
		helpText = (TextView) findViewById(R.id.textView4);
		retryButton = findViewById(R.id.pay_retry);
		payList = (ListView) findViewById(R.id.paylist);
		otherList = (GridView) findViewById(R.id.paylistother);
		smsAdapter = new PayItemAdapter(this, payList, smsItems);
		otherAdapter = new PayGridViewAdapter(this, otherList, otherItems);

		// While the status is shown (loading or failed) it covers the lists and takes every touch.
		statusText.setOnTouchListener(new PayTouchBlocker(this));
		retryButton.setOnClickListener(new PayRetryClickListener(this));
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new PayCloseListener(this));
		((Button) findViewById(R.id.button_history)).setOnClickListener(new PayHistoryClickListener(this));
		selectButtons[0] = (Button) findViewById(R.id.button10);
		selectButtons[1] = (Button) findViewById(R.id.button11);
		selectButtons[2] = (Button) findViewById(R.id.button12);
		selectButtons[0].setOnClickListener(new PaySelectZeroListener(this));
		selectButtons[1].setOnClickListener(new PaySelectOneListener(this));
		selectButtons[2].setOnClickListener(new PaySelectTwoListener(this));

		int selection = 0;
		try {
			selection = Integer.parseInt(selectionOption.getValue());
		} catch (NumberFormatException e) {
		}
		showSelection(selection);
		requestPayList();
	}

	/**
	 * Loads the pay list off the main thread: the caller's billing data for a quick pay, else the
	 * billing service's list for this user (cached by it for the day).
	 */
	void requestPayList() {
		statusText.setText("正在获取充值方式，请稍候……");
		statusText.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				String list = null;
				int delay = 0;
				try {
					BillingClient client = new BillingClient(getApplicationContext());
					if (isQuickPay && quickPayData != null) {
						String billing = quickPayData;
						try {
							// An order's data carries the billing data under "rechareInfo".
							JSONObject order = new JSONObject(quickPayData);
							if (order.has("rechareInfo"))
								billing = order.getJSONObject("rechareInfo").toString();
						} catch (Exception e) {
						}
						client.setBillingJson(billing);
						list = client.buildPayList(billing);
					} else {
						JSONObject account = new JSONObject();
						account.put("merchant_id", BookCityHelper.getAppKey());
						account.put("user_id", UserSettings.getUserName());
						list = client.invoke(account.toString());
					}
					delay = client.getSendDelay();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = list;
				final int listDelay = delay;
				handler.post(new Runnable() {
					public void run() {
						showPayList(result, listDelay);
					}
				});
			}
		}.start();
	}

	void showPayList(String json, int listDelay) {
		if (isFinishing())
			return;
		smsItems.clear();
		otherItems.clear();
		try {
			JSONObject payJson = new JSONObject(json);
			JSONArray list = payJson.getJSONArray("list");
			helpInfo = payJson.optString("title");
			smsNotice = payJson.optString("smstitle");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				PayItem payItem = new PayItem(this);
				payItem.id = item.getString("id");
				payItem.name = item.optString("name");
				payItem.type = item.optString("type");
				payItem.channel = payItem.type.equals("valrifen") ? "sms" : payItem.type;
				payItem.bonus = item.optInt("promo_token", 0);
				payItem.iconResId = R.drawable.icon;
				if (payItem.type.equals("valrifen"))
					smsItems.add(payItem);
				else
					otherItems.add(payItem);
			}
		} catch (Exception e) {
			statusText.setText("对不起，获取充值方式失败，请稍后重试。");
			retryButton.setVisibility(View.VISIBLE);
			return;
		}
		if (sendDelay < 0)
			sendDelay = listDelay;
		helpText.setText(helpInfo + (smsNotice.equals("") ? "" : "\n" + smsNotice));
		statusText.setVisibility(View.GONE);
		smsAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
		// autoMonth goes straight to the first SMS plan (the monthly one when the list has it).
		if (autoMonth && !smsItems.isEmpty()) {
			autoMonth = false;
			payRequest.startPay(((PayItem) smsItems.get(0)).id);
		}
	}

	static void callSaveFreeSelection(Pay pay, int index) {
		pay.saveFreeSelection(index);
	}

	/** Keeps the chosen group for the next visit and shows it. */
	private void saveFreeSelection(int index) {
		selectionOption.setValue(String.valueOf(index));
		showSelection(index);
	}

	/** 0 shows the SMS plans, 1 the other channels, 2 the billing help and SMS notice. */
	private void showSelection(int index) {
		if (index < 0 || index > 2)
			index = 0;
		for (int i = 0; i < selectButtons.length; i++)
			selectButtons[i].setSelected(i == index);
		payList.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		otherList.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		helpText.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Starting a payment. requestPay is the channel grid's way in: prepaid cards have their own
	 * screen, the rest the billing screen; startPay always opens the billing screen.
	 */
	final class PayRequest {
		String payId;

		void requestPay(String id) {
			if ("prepaid_card".equals(id)) {
				payId = id;
				Intent intent = new Intent();
				intent.setClass(Pay.this, Pay_easyown.class);
				intent.putExtra("isQuickPay", isQuickPay);
				startActivityForResult(intent, CARD_REQUEST);
			} else {
				startPay(id);
			}
		}

		void startPay(String id) {
			payId = id;
			PayClient client = new PayClient(Pay.this, BookCityHelper.getAppKey(), UserSettings.getUserName());
			if (!client.payByActivity(id))
				DialogUtil.showReturnAlert(Pay.this, "", "对不起，无法启动支付，请稍后重试");
		}
	}

	/**
	 * The billing screen has sent the payment; the confirmation button counts down the send delay
	 * (message 6 each second) before the recharge can be checked.
	 */
	void showConfirmDialog(final String smsResult) {
		alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("充值请求已发送，请等待扣费短信到达后点击确定查询充值结果。\n")
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirmRecharge(smsResult);
					}
				})
				.setNegativeButton("取消", null).create();
		alertDialog.show();
		if (sendDelay > 0) {
			alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
			for (int i = sendDelay; i >= 0; i--)
				handler.sendMessageDelayed(handler.obtainMessage(6, i, 0), (sendDelay - i) * 1000L);
		}
	}

	/**
	 * Asks the server for the recharge result (tag 61, request 4) with the billing screen's send
	 * record (its "sms", "uuid" and "promoToken") and the pay method; PayResultHandler reads it.
	 */
	void confirmRecharge(String smsResult) {
		StringBuffer suffix = new StringBuffer();
		suffix.append("&payId=").append(payRequest.payId);
		if (smsResult != null) {
			try {
				JSONObject moreInfo = new JSONObject(smsResult);
				suffix.append("&sms=").append(moreInfo.optJSONArray("sms"));
				suffix.append("&uuid=").append(moreInfo.optString("uuid"));
				suffix.append("&promoToken=").append(moreInfo.optString("promoToken"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DialogUtil.showProgress(this, null, "正在查询充值结果，请稍候……", netRequest);
		netRequest.sendBytesRequest("http://api.reader.example/mobile/singlebook/android/3.1",
				ActionCodes.buildRequestWithSuffix(61, suffix.toString()), 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BILLING_REQUEST) {
			// RESULT_OK only says the payment went out; the server decides whether it arrived.
			if (resultCode == RESULT_OK)
				showConfirmDialog(data != null ? data.getStringExtra("sms_result") : null);
		} else if (requestCode == CARD_REQUEST) {
			// The card screens return RESULT_OK only after the server accepted the card (flag 1).
			if (resultCode == RESULT_OK) {
				resultOk = true;
				finishWithResult();
			}
		}
	}

	/** RESULT_OK with "status" true only after a recharge the server confirmed. */
	void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("status", resultOk);
		intent.putExtra("showDialog", showDialog);
		setResult(resultOk ? RESULT_OK : RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		handler.removeMessages(6);
		if (netRequest != null)
			netRequest.cancelAll();
		ActivityTracker.remove(this);
	}
}
