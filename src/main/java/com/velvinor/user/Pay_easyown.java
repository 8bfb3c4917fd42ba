package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;

/**
 * Prepaid-card recharge, opened from Pay. The plans are the recharge plans (tag 34, cached by the
 * recharge-method screen): "easyown" cards by card platform and "alipays". Picking a platform lists
 * its card values; a value opens Pay_easyown_confirm (request 15) for the card number and password.
 * Picking Alipay asks for an order (tag 124, request 1) that PayEasyownHandler hands to the Alipay
 * client. RESULT_OK goes back only when the card screen returned it, that is after the server
 * accepted the card.
 */
public class Pay_easyown extends Activity {
	static final String ALIPAY = "alipay";

	/** The pay types (card platforms, then "alipay") and the products of the chosen type. */
	static final class PayOptions {
		String[] payTypes = new String[0];
		Product[] products = new Product[0];
		JSONArray easyown = new JSONArray();
		JSONArray alipays = new JSONArray();
	}

	static final class Product {
		int productId;
		String title;
	}

	PayOptions payOptions = new PayOptions();
	boolean quickPay;
	TextView statusText;
	ListView typeList;
	ListView productList;
	NetRequestQueue netRequest;
	final Handler handler = new PayEasyownHandler(this);
	/** Receives the Alipay client's answer: what 1 with a Boolean. */
	final Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj instanceof Boolean && ((Boolean) msg.obj).booleanValue())
				Toast.makeText(Pay_easyown.this, "支付完成，请稍后到用户中心查看余额", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(Pay_easyown.this, "支付未完成", Toast.LENGTH_LONG).show();
		}
	};
	private final Handler planHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 34)
				return;
			try {
				DialogUtil.progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (msg.arg1 == 1 && msg.obj != null && showPlans(new String((byte[]) msg.obj))) {
				new StringOption("bookcity_", "charge_str", "").setValue(new String((byte[]) msg.obj));
				UserSettings.saveLastSeenDay(System.currentTimeMillis());
			} else {
				statusText.setText("对不起，联网失败，请稍后重试。");
				statusText.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_easyown);
		quickPay = getIntent().getBooleanExtra("isQuickPay", false);
		netRequest = new NetRequestQueue(this, handler);

		statusText = (TextView) findViewById(R.id.textView3);
		typeList = (ListView) findViewById(R.id.pay_type);
		productList = (ListView) findViewById(R.id.paylist);
		typeList.setOnItemClickListener(new PayEasyownTypeClickListener(this));
		productList.setOnItemClickListener(new PayEasyownItemClickListener(this));
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new PayBackClickListener(this));

		Button tab0 = (Button) findViewById(R.id.shuxiangbangdan);
		Button tab1 = (Button) findViewById(R.id.shuxiang);
		Button tab2 = (Button) findViewById(R.id.shuxiangleimu);
		Button tab3 = (Button) findViewById(R.id.shuxiangshuquan);
		Button tab4 = (Button) findViewById(R.id.shuxiangwofl);
		tab0.setOnClickListener(new ShelfTab0Listener(this));
		tab1.setOnClickListener(new ShelfTab1Listener(this));
		tab2.setOnClickListener(new ShelfTab2Listener(this));
		tab3.setOnClickListener(new PayEasyownBookshelfTab3Listener(this));
		tab4.setOnClickListener(new PayEasyownBookshelfTab4Listener(this));
		tab4.setSelected(true);

		// The plans cached today are used as they are; otherwise they are asked for again.
		String cached = new StringOption("bookcity_", "charge_str", "").getValue();
		if (!(UserSettings.isSameDay(System.currentTimeMillis()) && showPlans(cached))) {
			statusText.setText("正在获取充值卡列表，请稍候……");
			statusText.setVisibility(View.VISIBLE);
			NetRequestQueue planRequest = new NetRequestQueue(this, planHandler);
			DialogUtil.showProgress(this, null, "联网中，请稍候……", planRequest);
			planRequest.sendBytesRequest(
					"http://api.example/mobile/singlebook/android/3.1",
					ActionCodes.buildRequestWithSuffix(34, "&transid=" + UserSettings.getProductId()), 34);
		}
	}

	/** Reads the card and Alipay plans; false when the body is not a plan list or has none. */
	boolean showPlans(String body) {
		if (body == null || body.equals(""))
			return false;
		try {
			JSONObject json = new JSONObject(body);
			PayOptions options = new PayOptions();
			options.easyown = json.optJSONArray("easyown");
			options.alipays = json.optJSONArray("alipays");
			if (options.easyown == null)
				options.easyown = new JSONArray();
			if (options.alipays == null)
				options.alipays = new JSONArray();
			List types = new ArrayList();
			for (int i = 0; i < options.easyown.length(); i++) {
				String platform = String.valueOf(options.easyown.getJSONObject(i).getInt("platform"));
				if (!types.contains(platform))
					types.add(platform);
			}
			if (options.alipays.length() > 0)
				types.add(ALIPAY);
			if (types.isEmpty())
				return false;
			options.payTypes = (String[]) types.toArray(new String[types.size()]);
			payOptions = options;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		String[] names = new String[payOptions.payTypes.length];
		for (int i = 0; i < names.length; i++)
			names[i] = typeName(payOptions.payTypes[i]);
		typeList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
		statusText.setVisibility(View.GONE);
		selectPayType(payOptions.payTypes[0]);
		return true;
	}

	/** Card platforms by their plan name ("pname" of the platform's first card). */
	String typeName(String type) {
		if (ALIPAY.equals(type))
			return "支付宝";
		try {
			for (int i = 0; i < payOptions.easyown.length(); i++) {
				JSONObject card = payOptions.easyown.getJSONObject(i);
				if (type.equals(String.valueOf(card.getInt("platform"))))
					return card.getString("pname");
			}
		} catch (Exception e) {
		}
		return type;
	}

	/**
	 * A card platform lists its cards ("pname" and the value "cny" in yuan) to pick from. Alipay
	 * lists nothing: its first plan is ordered at once.
	 */
	void selectPayType(String type) {
		List products = new ArrayList();
		List titles = new ArrayList();
		try {
			if (ALIPAY.equals(type)) {
				if (payOptions.alipays.length() > 0) {
					DialogUtil.showProgress(this, null, "正在获取订单，请稍候……", netRequest);
					netRequest.sendBytesRequest("http://api.example/mobile/singlebook/android/3.1",
							ServerApi.buildSubCategoryRequest(payOptions.alipays.getJSONObject(0).getString("pid")), 1);
				}
			} else {
				for (int i = 0; i < payOptions.easyown.length(); i++) {
					JSONObject card = payOptions.easyown.getJSONObject(i);
					if (!type.equals(String.valueOf(card.getInt("platform"))))
						continue;
					Product product = new Product();
					product.productId = card.getInt("pid");
					product.title = card.getString("pname") + " " + card.optInt("cny") + "元";
					products.add(product);
					titles.add(product.title);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		payOptions.products = (Product[]) products.toArray(new Product[products.size()]);
		productList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 15 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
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
		ActivityTracker.remove(this);
	}
}
