package cn.velvinor.valrifen_apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.pay.alipay.Alix;

import com.valrifen.install.ApkInstaller;
import com.velvinor.b.SimDispatcher;
import com.velvinor.iyd.menu.CenteredDialog;

/**
 * The pay screen, started by com.valrifen.bridge.PayClient.payByActivity with request 10664321.
 * Extras: "param" = {"merchant_id","user_id"}, and "pay_data" (the billing JSON, as the order's
 * rechareInfo) or "pay_id" (a channel id such as "valrifen-0", chosen at once). It lists the pay
 * channels; a payment counts only once the billing services confirm it, and then the result is
 * RESULT_OK with "sms_result" (the order's returnUrl). Leaving without a confirmed payment gives
 * RESULT_CANCELED.
 */
public class ValrifenActivity extends Activity {
	static final String SERVICES_URL = "http://app.billing.example/billing/services";

	final Handler handler = new PayHandler(this);
	String userName;
	String merchantId;
	String billingType = "";
	int pollCount;
	int selectedIndex;
	PayRequest payRequest = new PayRequest(this);
	String requestParams;
	BillingClient payService;
	PayConfig payState;

	private String payParam;
	private String payData;
	private String payId;
	private String orderType;
	private JSONObject selectedProduct;
	private JSONObject payList;
	private boolean showingChannels;
	private Timer pollTimer;
	private ProgressDialog progressDialog;
	private CenteredDialog confirmDialog;

	private TextView balanceView;
	private TextView titleView;
	private ListView listView;
	private Button retryButton;
	private LinearLayout smsPanel;
	private TextView smsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payParam = getIntent().getStringExtra("param");
		payData = getIntent().getStringExtra("pay_data");
		payId = getIntent().getStringExtra("pay_id");
		try {
			JSONObject param = new JSONObject(payParam);
			merchantId = param.optString("merchant_id");
			userName = param.optString("user_id");
		} catch (Exception e) {
			e.printStackTrace();
			payParam = "{}";
			merchantId = "";
			userName = "";
		}
		payService = new BillingClient(this);
		createViews();
		refresh(true);
	}

	private void createViews() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		balanceView = new TextView(this);
		balanceView.setOnClickListener(new RefreshBalanceClickListener(this, balanceView));
		layout.addView(balanceView);
		titleView = new TextView(this);
		layout.addView(titleView);
		listView = new ListView(this);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		retryButton = new Button(this);
		retryButton.setText("重试");
		retryButton.setOnClickListener(new RetryClickListener(this));
		retryButton.setVisibility(View.GONE);
		layout.addView(retryButton);
		smsPanel = new LinearLayout(this);
		smsText = new TextView(this);
		smsPanel.addView(smsText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button closeButton = new Button(this);
		closeButton.setText("取消");
		closeButton.setOnClickListener(new CloseClickListener(this));
		smsPanel.addView(closeButton);
		smsPanel.setVisibility(View.GONE);
		layout.addView(smsPanel);
		Button refreshButton = new Button(this);
		refreshButton.setText("刷新");
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		layout.addView(refreshButton);
		setContentView(layout);
	}

	/** Reloads the pay list, and the balance too when withBalance is set. */
	void refresh(boolean withBalance) {
		if (withBalance)
			loadBalance(balanceView);
		retryButton.setVisibility(View.GONE);
		titleView.setText("支付方式加载中...");
		listView.setAdapter(null);
		new PayListLoader(this).start();
	}

	/** The pay list JSON: built from the given billing JSON, or fetched for the account. */
	String loadPayInfo() {
		if (payData != null) {
			payService.setBillingJson(payData);
			return payService.buildPayList(payData);
		}
		return payService.invoke(payParam);
	}

	void loadPaylist(JSONObject list) {
		if (list == null) {
			titleView.setText("支付方式获取失败，请检查网络后重试");
			retryButton.setVisibility(View.VISIBLE);
			return;
		}
		payList = list;
		showingChannels = true;
		titleView.setText(list.optString("title", ""));
		JSONArray items = list.optJSONArray("list");
		if (items == null)
			items = new JSONArray();
		String[] names = new String[items.length()];
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			String price = item.optString("price", "");
			names[i] = item.optString("name", "") + (price.length() > 0 ? " " + price + "元" : "");
		}
		new StringListAdapter(this, listView, names);
		listView.setOnItemClickListener(new ChannelItemClickListener(this, items));
		// A "pay_id" from the caller picks its channel once.
		if (payId != null) {
			String id = payId;
			payId = null;
			for (int i = 0; i < items.length(); i++) {
				if (id.equals(items.optJSONObject(i).optString("id"))) {
					selectedIndex = i;
					selectChannel(items.optJSONObject(i).toString());
					break;
				}
			}
		}
	}

	void loadBalance(TextView view) {
		view.setText("余额获取中...");
		new BalanceLoader(this, view).start();
	}

	/** Asks the billing services for the account's balance; null when that fails. */
	String fetchBalance() {
		String reply = postRequest(SERVICES_URL, "method=billing.getBalance&merchant_id=" + encode(merchantId)
				+ "&user_id=" + encode(userName));
		if (reply == null)
			return null;
		try {
			JSONObject obj = new JSONObject(reply);
			if (obj.optInt("code", -1) == 0)
				return obj.optString("balance", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	void selectChannel(String itemJson) {
		try {
			JSONObject item = new JSONObject(itemJson);
			String id = item.getString("id");
			billingType = payService.getPayType(id);
			if (billingType == null)
				billingType = "";
			payState = null;
			String product = payService.findProduct(id);
			if (product == null) {
				showPayResult("该支付方式暂不可用");
				return;
			}
			if (billingType.equals("valrifen")) {
				orderType = "sms";
				selectedProduct = new JSONObject(product);
				showConfirmDialog(selectedProduct);
			} else if (billingType.equals("prepaid_card") || billingType.equals("other_prepaid_card")) {
				JSONArray options = new JSONArray(product);
				String[] names = new String[options.length()];
				for (int i = 0; i < options.length(); i++)
					names[i] = options.getJSONObject(i).optString("title", "");
				showingChannels = false;
				titleView.setText(item.optString("name", ""));
				new StringListAdapter(this, listView, names);
				listView.setOnItemClickListener(new OptionItemClickListener(this, options));
			} else if (billingType.equals("umpay_huafubao")) {
				// Only with the Huafubao app installed; otherwise the installer offers it.
				if (new ApkInstaller(this).installHuafubao())
					selectOption(product);
			} else {
				selectOption(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Lists the products of one pay type (a billingInfo entry). */
	void selectOption(String optionJson) {
		try {
			JSONObject option = new JSONObject(optionJson);
			orderType = option.optString("type", billingType);
			JSONArray products = option.optJSONArray("product");
			if (products == null)
				products = new JSONArray();
			String[] names = new String[products.length()];
			for (int i = 0; i < products.length(); i++) {
				JSONObject product = products.getJSONObject(i);
				names[i] = product.optString("title", "") + " " + product.optString("price", "") + "元";
			}
			showingChannels = false;
			titleView.setText(option.optString("title", ""));
			new StringListAdapter(this, listView, names);
			listView.setOnItemClickListener(new ProductItemClickListener(this, products));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Orders the chosen products (a JSON array) with the billing services. */
	void submitProducts(String productsJson) {
		payState = null;
		requestParams = buildOrderRequest(productsJson);
		showProgress("正在提交订单...");
		new BillingRequestThread(this, requestParams).start();
	}

	private void showConfirmDialog(JSONObject product) {
		confirmDialog = new CenteredDialog(this, R.layout.reader_custom_alert_dialog, R.style.dlg_dialog);
		TextView title = (TextView) confirmDialog.findViewById(R.id.alert_dialog_title);
		TextView message = (TextView) confirmDialog.findViewById(R.id.alert_dialog_message);
		Button okButton = (Button) confirmDialog.findViewById(R.id.button_alert_dialog_ok);
		Button cancelButton = (Button) confirmDialog.findViewById(R.id.button_alert_dialog_cancel);
		title.setText("确认支付");
		message.setText(product.optString("title", "") + " " + product.optString("price", "") + "元\n"
				+ product.optString("notice", ""));
		okButton.setText("确定");
		okButton.setOnClickListener(new PayConfirmClickListener(this, confirmDialog));
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new CloseClickListener(this));
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}

	/**
	 * SMS payment: first places the order (PayRequestThread, then message 0 calls this again),
	 * then asks the pay address for the SMS to send (PayQueryThread, message 202).
	 */
	void startPay() {
		if (payState == null) {
			showProgress("正在提交订单...");
			requestParams = buildOrderRequest("[" + selectedProduct + "]");
			new PayRequestThread(this).start();
			return;
		}
		if (payState.code != 0 || payState.orderId == null) {
			closeProgressBar();
			String text = payState.description != null ? payState.description : "订单提交失败";
			payState = null;
			showPayResult(text);
			return;
		}
		String url = payService.getPayUrl();
		if (url == null || url.length() == 0) {
			closeProgressBar();
			payState = null;
			showPayResult("支付失败");
			return;
		}
		new PayQueryThread(this, url + (url.indexOf('?') < 0 ? "?" : "&") + "order_id=" + encode(payState.orderId)).start();
	}

	/** The billing services' answer to an order placed by PayRequest. */
	void handlePayMessage(String reply) {
		payState = parseResult(reply);
		if (payState == null) {
			payState = new PayConfig(this);
			payState.code = -1;
			payState.description = "联网失败，请稍后重试";
		}
	}

	/** Sends the SMS that the pay address gave ({"sendTo","content"}); message 11 tells how it went. */
	void sendSms(Context context, String json) {
		try {
			JSONObject sms = new JSONObject(json);
			String sendTo = sms.optString("sendTo", "");
			String content = sms.optString("content", "");
			if (sendTo.length() == 0 || content.length() == 0) {
				handler.obtainMessage(11, 1, 0).sendToTarget();
				return;
			}
			new SimDispatcher(context).sendTextMessage(sendTo, null, content, null, null);
			handler.obtainMessage(11, 0, 0).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(11, 1, 0).sendToTarget();
		}
	}

	/**
	 * true: waits for the billing services to confirm the payment (polls the order's notifyUrl
	 * until the order's timeout); false: stops waiting and drops the order.
	 */
	void setSMSMessage(boolean waiting) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.obtainMessage(11, waiting ? 0 : 1, 0).sendToTarget();
			return;
		}
		closeProgressBar();
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		stopPolling();
		if (waiting && payState != null) {
			smsText.setText("正在确认支付结果...");
			smsPanel.setVisibility(View.VISIBLE);
			pollCount = 0;
			pollTimer = new Timer();
			pollTimer.schedule(new PollTimerTask(this), payState.timeoutSeconds * 1000L);
			handler.sendEmptyMessageDelayed(201, payService.getSendDelay() * 1000L);
		} else {
			smsPanel.setVisibility(View.GONE);
			payState = null;
		}
	}

	/** One poll of the order's state (message 101 runs it as a RequestTask). */
	void updateSmsResult() {
		if (payState == null)
			return;
		if (payState.notifyUrl == null || payState.notifyUrl.length() == 0) {
			payState.resultStatus = "fail";
			finishPay();
			return;
		}
		pollCount++;
		handler.obtainMessage(300, pollCount, 0, smsText).sendToTarget();
		handler.obtainMessage(101, payState.notifyUrl).sendToTarget();
	}

	void handleResponse(String reply) {
		if (payState == null)
			return;
		PayConfig result = parseResult(reply);
		if (result != null && "success".equals(result.resultStatus)) {
			payState.resultStatus = "success";
			if (result.returnUrl != null)
				payState.returnUrl = result.returnUrl;
			closeProgressBar();
			finishPay();
		} else if (result != null && "fail".equals(result.resultStatus)) {
			payState.resultStatus = "fail";
			payState.description = result.description;
			closeProgressBar();
			finishPay();
		} else {
			handler.sendEmptyMessageDelayed(201, 5000);
		}
	}

	/** The billing services' answer to an order placed by submitProducts. */
	void applyResult(PayConfig result) {
		closeProgressBar();
		if (result == null) {
			showPayResult("联网失败，请稍后重试");
			return;
		}
		payState = result;
		if (result.code != 0) {
			payState = null;
			showPayResult(result.description != null ? result.description : "订单提交失败");
		} else if ("success".equals(result.resultStatus)) {
			finishPay();
		} else if (billingType.equals("alipay") && result.extras != null && result.extras.length > 0) {
			new Alix(this).pay(result.extras[0], handler);
		} else if ("pending".equals(result.resultStatus)) {
			setSMSMessage(true);
		} else {
			payState.resultStatus = "fail";
			finishPay();
		}
	}

	/** Ends the wait: a confirmed payment returns RESULT_OK, anything else is shown. */
	void finishPay() {
		stopPolling();
		smsPanel.setVisibility(View.GONE);
		if (payState == null)
			return;
		if ("success".equals(payState.resultStatus)) {
			Intent data = new Intent();
			data.putExtra("sms_result", payState.returnUrl);
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		String text;
		if ("timeout".equals(payState.resultStatus))
			text = "支付结果确认超时，请稍后查询";
		else
			text = payState.description != null ? payState.description : "支付失败";
		payState = null;
		handler.obtainMessage(301, text).sendToTarget();
	}

	void showPayResult(String text) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(text).setPositiveButton("确定", null).show();
	}

	PayConfig parseResult(String reply) {
		if (reply == null)
			return null;
		try {
			JSONObject obj = new JSONObject(reply);
			PayConfig config = new PayConfig(this);
			config.code = obj.optInt("code", -1);
			config.status = obj.optInt("status", 0);
			config.resultStatus = obj.optString("resultStatus", config.resultStatus);
			config.mode = obj.optString("mode", config.mode);
			config.orderId = obj.optString("orderId", null);
			config.orderTitle = obj.optString("orderTitle", null);
			config.description = obj.optString("description", null);
			config.timeoutSeconds = obj.optInt("timeoutSeconds", config.timeoutSeconds);
			config.notifyUrl = obj.optString("notifyUrl", null);
			config.returnUrl = obj.optString("returnUrl", null);
			JSONArray extras = obj.optJSONArray("extras");
			if (extras != null) {
				config.extras = new String[extras.length()];
				for (int i = 0; i < extras.length(); i++)
					config.extras[i] = extras.optString(i);
			}
			return config;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String buildOrderRequest(String productsJson) {
		return "method=billing.createOrder&merchant_id=" + encode(merchantId) + "&user_id=" + encode(userName)
				+ "&pay_type=" + encode(orderType) + "&product=" + encode(productsJson);
	}

	/** POSTs a form body; the reply text on HTTP 200, else null. */
	String postRequest(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return readReply(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** GETs the address; the reply text on HTTP 200, else null. */
	String sendRequest(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			return readReply(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String readReply(HttpURLConnection conn) throws IOException {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream sink = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				sink.write(buf, 0, n);
			in.close();
			return sink.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value != null ? value : "", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private void showProgress(String text) {
		closeProgressBar();
		progressDialog = ProgressDialog.show(this, null, text);
	}

	void closeProgressBar() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		handler.removeMessages(100);
		handler.removeMessages(201);
		handler.removeMessages(101);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from a product list shows the channels again.
		if (keyCode == KeyEvent.KEYCODE_BACK && !showingChannels && payList != null) {
			loadPaylist(payList);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		stopPolling();
		closeProgressBar();
		super.onDestroy();
	}
}
