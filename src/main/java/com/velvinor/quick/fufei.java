/*
 * Payment screen that turns a JSON configuration into one list of purchase options: single-book
 * and ordinary SMS entries, recharge-card entries, an Alipay entry and an online-banking entry, in
 * that row order. loadOrders fills itemJsons and the adapter in the same order, so a row position
 * indexes both, and the running sums of singleCount, smsCount, easyownCount, aplpayFlag and
 * webFlag mark where each kind starts. Network calls go through netTask, which is built with this
 * activity's PaymentHandler. SMS sending runs in smsmanager_activity and comes back through
 * onActivityResult with request code 10. The static progressDialog, dialog and payData are shared
 * with the listener classes.
 */
package com.velvinor.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.user.DeviceUtils;
import com.velvinor.user.DialogUtil;
import com.velvinor.user.ActionCodes;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;
import com.velvinor.util.smsmanager.SmsManager2;
import com.velvinor.util.smsmanager.smsmanager_activity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fufei extends Activity {
	private static final String[] GENRES = new String[] { "Action", "Adventure",
			"Animation", "Children", "Comedy", "Documentary", "Drama",
			"Foreign", "History", "Independent", "Romance", "Sci-Fi",
			"Television", "Thriller" };

	ListView listView; // 商品列表
	OrderListAdapter adapter; // 商品列表 适配器
	List items = new ArrayList(); // 商品列表选项
	Button cancelButton; // 取消
	Button confirmButton; // 确定
	EditText cardNumberEdit; // 充值卡号 编辑
	EditText cardPwdEdit; // 充值卡密码
	LinearLayout listLayout; // 商品列表层
	LinearLayout cardLayout; // 输卡层
	/**
	 * Raw JSON text of each row, indexed by row position. It is sized before entries are filtered,
	 * so slots at the end can stay null.
	 */
	String[] itemJsons; // 各价格选项的内容
	/**
	 * Static so that CancelableProgressDialog2 can dismiss it; each showProgress call replaces it.
	 */
	public static ProgressDialog progressDialog; // 进度提示对话框
	/**
	 * Holds the most recent alert or confirm dialog; DialogOkListener dismisses it and onDestroy
	 * clears it.
	 */
	public static Dialog dialog; // 充值提示 对话框
	/**
	 * When set and UserSettings reports the same day, proceedPayment pays by SMS at once; sendSms
	 * attaches it as the charge data.
	 */
	public static byte[] payData; // 计费数据，短信支付用
	/**
	 * -1 means nothing is chosen; CheckedChangeListener sets this to the checked row's position.
	 */
	int selectedPos = -1; // 已选择了的商品选项
	boolean firstLoad = true; // 是否第一次加载价格选项
	public int checkedIndex = -1; // 已选择了的 商品选项的 控件
	public static int lastIndex = -1;
	/**
	 * 0 while the processing dialog of showProcessing is up, 2 after dismissWaiting.
	 */
	int waitState; // 提示框等待进程结束的状态
	private TextView titleView;

	/**
	 * Per-kind row counts. loadOrders lowers them as entries are skipped, so their running sums
	 * give the first row of each kind; aplpayFlag and webFlag are 0 or 1.
	 */
	int singleCount = 0; //单本订购数量
	int easyownCount = 0; //直冲数量
	int smsCount = 0; //短信数量
	int aplpayFlag = 0; //支付宝
	int ordersFlag = 0;//套餐列表
	int webFlag = 0; //网银

	/**
	 * Default configuration, loaded by bindViews and again by every resetToList.
	 */
	public static String configJson = "{\"flag\":0,\"tag\":101,\"easyown\":[{\"pid\":16,\"pcode\":\"7ae21b8a-08e9-40f1-afe9-a883e6c76e27\",\"pname\":\"神州行充值(测试)：充值1分=2000点\",\"platform\":5,\"orderNum\":1,\"price\":0,\"cdate\":\"2010-08-10 11:14:51\",\"cny\":0.0,\"ptype\":1,\"state\":1,\"desc\":\"仅支持中国移动神州行充值卡（全国），面值20元\"}],\"remain\":180,\"messType\":{\"cmd\":{\"value\":\"\",\"key\":\"default\"},\"type\":\"cmd\"},\"tag\":10001,\"orders\":[{\"uuid\":\"55885d32-f610-4123-a1b9-7ecb341638ed\",\"chapter\":[{\"order\":629,\"cdate\":\"2011-01-04 10:57:17\",\"cName\":\"218：扶桑走廊\",\"isFree\":1,\"cId\":\"1238565\"}],\"summary\":\"即将下载[193章]--[219章]内容，需要扣除195点。\n账户余额：180点\n余额不足，是否立即充值？\",\"fee\":195,\"type\":0}],\"aplpay\":{\"title\":\"支付宝支付\",\"desc\":\"为了感谢辛勤耕耘的原创作者，请您电脑访问：\r\nwww.alipay.com，根据页面提示进行充值。\",\"orderNum\":\"1\"},\"web\":{\"title\":\"网银充值1元=140点\",\"desc\":\"为了感谢辛勤耕耘的原创作者，请您电脑访问：\r\nwww.bookstore.example，根据页面提示进行充值。\",\"orderNum\":\"1\"},\"sms\":[{\"orderNum\":1,\"funID\":417,\"title\":\"手机充值6元=600点\",\"desc\":\"\"}]}";

	/**
	 * Wires the confirm button to PayButtonListener and the cancel button to
	 * KeyboardClickListener, then builds the list from configJson.
	 */
	void bindViews() {
		listView = (ListView) findViewById(R.id.listView1); // 商品列表
		confirmButton = (Button) findViewById(R.id.Button_payok); // 确定
		cancelButton = (Button) findViewById(R.id.Button_paycancel); // 取消

		confirmButton.setOnClickListener(new PayButtonListener(this)); // 设置 确定 按钮 监听
		cancelButton.setOnClickListener(new KeyboardClickListener(this)); // 设置 取消
																			// 按钮
																			// 监听

		loadOrders(configJson); // 从配置JSON里加载 商品列表
	}

	/**
	 * The alert is stored in the static dialog field so that onDestroy can reach it; a newer alert
	 * replaces the reference without dismissing the older one.
	 */
	public static void showAlert(Context context, String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message + "\n")
				.setPositiveButton("确定", new DismissClickListener());

		dialog = alertDialog.create();
		dialog.show();
		
	}

	/**
	 * Builds the fee-configuration URL from the SIM id, the given transaction id, the device id
	 * and the operator name, each appended as returned.
	 */
	private String buildRechargeUrl(String transId) {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

		return "http://android.ms.feeserver.example/faces/feecfg?v=3&userid="
				+ UserSettings.getSimId() + "&transid=" + transId + "&c=3"
				+ "&smscn=&gssn=" + DeviceUtils.getDeviceId(this) + "&gno="
				+ DeviceUtils.getOperatorName(this);
	}

	private SmsManager2 s2;

	// 启动短信充值发送动作
	void sendSms(int position, String payUrl, byte[] payData) {
		// Reads funID from the row's JSON and registers a charge named "sms" plus the position
		// ("sms2" for row 2) with the static payData. If sendCharge returns true,
		// smsmanager_activity is started with request code 10 and given the charge name, payUrl
		// and the payData parameter, which is the request body from requestPayment, not the static
		// field. Any exception, such as a bad position or a missing funID, only shows a failure
		// toast.
		try {
			s2 = SmsManager2.getInstance(this);
			// 生成计费对象,完成相应初始化工作
			JSONObject temp = new JSONObject(itemJsons[position]);

			s2.createCharge("sms" + position, temp.getInt("funID"), new Bundle());

			s2.setSendOptions("sms" + position, -1, 1); // 第二个参数：指定【发送 发送失败后返回】的activity;第三个参数：1 ,立即弹出发送短信界面。
			s2.setChargeData(fufei.payData); // 计费
			if (s2.sendCharge("sms" + position)) { // 发送计费短信
				Intent intent = new Intent();
				intent.setClass(this, smsmanager_activity.class);
				Bundle b = new Bundle();
				b.putString("name", "sms" + position);
				b.putString("url_book", payUrl);
				b.putByteArray("data_book", payData);
				intent.putExtras(b);
				this.startActivityForResult(intent, 10);
			} else {
				Toast.makeText(this, "短信发送成功！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "短信充值失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The earlier dialog is dismissed first; when there is none, the resulting exception is
	 * ignored. The new dialog is not cancelable, so back-key cancellation is done by
	 * CancelableProgressDialog2, which also cancels netTask.
	 */
	public void showProgress(Context context, String title, String message,
			NetRequestQueue netTask) {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		progressDialog = null;
		progressDialog = new CancelableProgressDialog2(this, context, netTask);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
		
	}
	
	//从配置JSON里加载 商品列表
	void loadOrders(String response) {
		// Rebuilds the list from a configuration string. It copies activation and monthly state
		// and tips into UserSettings, and when flag is 0 it reads the option arrays and filters
		// them into rows. Parse failures are swallowed, so a bad string leaves an empty or partial
		// list instead of an exception. The counts are not reset here, so a key missing from this
		// string keeps the count from an earlier call.
		listLayout.setVisibility(View.VISIBLE);
		cardLayout.setVisibility(View.GONE);
		JSONArray easyownArray = null;
		JSONArray smsArray = null;
		JSONObject aplpayJson = null;
		JSONObject webJson = null;
		try {
			// items is shared with the new adapter, so clearing it first means the list about to
			// be shown starts empty.
			items.clear();
		} catch (Exception e) {
		}
		// 创建一个Adapter的实例
		adapter = new OrderListAdapter(this, fufei.this, items);
		// 设置Adapter
		listView.setAdapter(adapter);
		try {
			JSONObject jsonResponse = new JSONObject(response);
			// apk是否激活号码的判断，0: 未激活，1：激活
			try { 
				int activeStatus = jsonResponse.getInt("activeStatus");
				if (activeStatus == 1) {
					UserSettings.setActivationState("true");
				} else {
					UserSettings.setActivationState("false");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 包月状态的判断，0：未包月，1：包月
			try { 
				int monthStatus = jsonResponse.getInt("monthStatus");
				if (monthStatus == 1) {
					UserSettings.setMonthly("true");
				} else {
					UserSettings.setMonthly("false");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try { // 激活提示
				String msg = jsonResponse.getString("activeHelp");
				// Only messages longer than one character are stored; a missing key throws, and
				// the exception is logged.
				if (msg != null && msg.length() > 1) {
					UserSettings.setActivationMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try { // 包月提示
				String msg = jsonResponse.getString("monthHelp");
				if (msg != null && msg.length() > 1) {
					UserSettings.setMonthlyTip(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 服务器返回的激活号码和激活请求内容；没有时不再处理后续内容
			JSONObject json = jsonResponse.getJSONObject("regChannel");
			try {
				String num = json.getString("smsTo");
				if (num != null && num.length() > 1) { // 激活号码
					UserSettings.setTelNumber(num);
				}
			} catch (Exception e) {
			}
			try {
				String regInfo = json.getString("smsContent");
				if (regInfo != null && regInfo.length() > 1) { // 激活请求内容
					UserSettings.setRegisterInfo(regInfo);
				}
			} catch (Exception e) {
			}
			// Only flag 0 builds rows; any other value leaves the cleared list empty.
			if (jsonResponse.getInt("flag") == 0) {
				try { // 短信选项
					smsArray = jsonResponse.getJSONArray("sms");
					smsCount = smsArray.length();
				} catch (Exception e1) {
				}
				try { // 直冲选项
					easyownArray = jsonResponse.getJSONArray("easyown");
					easyownCount = easyownArray.length();
				} catch (Exception e) {
				}
				try {
					aplpayJson = jsonResponse.getJSONObject("aplpay");
					aplpayFlag = 1;
				} catch (Exception e) {
				}
				try {
					webJson = jsonResponse.getJSONObject("web");
					webFlag = 1;
				} catch (Exception e) {
				}
				try {
					jsonResponse.getJSONObject("orders");
					ordersFlag = 1;
				} catch (Exception e) {
				}

				try {
					// 商品列表 由 单本订购列表、短信列表、直冲列表、支付宝列表、网银列表 的全部或部分构成
					singleCount = 0;
					// singleCount is 0 here and type 1 entries sit inside the sms array, so they
					// are counted in smsCount. For example, 2 SMS entries, 1 card entry and both
					// Alipay and web give 0 + 2 + 1 + 1 + 1 = 5 slots.
					itemJsons = new String[singleCount //单本订购数量
							+ smsCount// 短信数量
							+ easyownCount //直冲数量
							+ aplpayFlag // 支付宝
							+ webFlag]; //网银
					int slot = 0; // next itemJsons index, matching the row position
					// Entries fill itemJsons in row order. A skipped entry lowers smsCount.
					if (easyownCount == 0 && aplpayFlag == 0 && webFlag == 0
							&& smsCount != 0) { // 只有短信选项
						// In the SMS-only case the type field is never read, so every entry with a
						// title and a funID becomes a row and singleCount stays 0.
						if(smsCount >= 0){
							for (int i = 0; i < smsArray.length(); i++) {
								try {
					 				String name1 = smsArray.getJSONObject(i).getString("title");
									String fun_id = smsArray.getJSONObject(i).getString("funID");
									if ((name1 == null || name1.equals(""))
											|| (fun_id == null || fun_id
													.equals(""))) {
										smsCount--;
										continue;
									}
									itemJsons[slot++] = smsArray.getJSONObject(i)
											.toString(); // 商品列表各项JSON
									HashMap item = new HashMap(); // 商品列表各项
									item.put("id1", name1);
									adapter.addItem(item); // 商品列表适配器增加项
								} catch (Exception e) {
									smsCount--;
								}
							}
						}
					} else {
						//单订列表（type为1的短信选项）
						for (int i = 0; smsArray != null && i < smsArray.length(); i++) {
							// Type 1 entries come first and are counted in singleCount;
							// lastType1Index keeps the row of the last one for onActivityResult.
							// Invalid entries are skipped here without changing any count, because
							// the type 0 pass below lowers smsCount for them.
							try {
								String name1 = smsArray.getJSONObject(i).getString("title");
								String fun_id = smsArray.getJSONObject(i).getString("funID");
								if (smsArray.getJSONObject(i).getInt("type") == 1
										&& name1 != null && !name1.equals("")
										&& fun_id != null && !fun_id.equals("")) {
									itemJsons[slot++] = smsArray.getJSONObject(i).toString(); // 商品列表各项JSON
									HashMap item = new HashMap(); // 商品列表各项
									item.put("id1", name1);
									adapter.addItem(item); // 商品列表适配器增加项
									lastType1Index = slot - 1;
									singleCount++;
								}
							} catch (Exception e) {
							}
						}
						//短信（type为0的短信选项）
						if (smsCount > 0) {
							for (int i = 0; i < smsArray.length(); i++) { //短信数目
								try {
					 				String name1 = smsArray.getJSONObject(i).getString("title");
									String fun_id = smsArray.getJSONObject(i).getString("funID");
									if (smsArray.getJSONObject(i).getInt("type") != 0
											|| (name1 == null || name1.equals(""))
											|| (fun_id == null || fun_id
													.equals(""))) {
										smsCount--;
										continue;
									}
									itemJsons[slot++] = smsArray.getJSONObject(i).toString(); // 商品列表各项JSON		 
									HashMap item = new HashMap(); // 商品列表各项
									item.put("id1", name1);
									adapter.addItem(item); // 商品列表适配器增加项
								} catch (Exception e) {
									smsCount--;
								}
							}
						}
						//直冲
						if(easyownCount > 0){
							// A card entry needs numeric platform, pid and cny and a non-empty
							// pname and pcode; a missing field throws and the catch removes the
							// entry from the count.
							for (int i = 0; i < easyownArray.length(); i++) { //直冲数目
								try {
						           	String platform = String.valueOf(easyownArray.getJSONObject(i).getInt("platform"));
									String name1 = easyownArray.getJSONObject(i).getString("pname");
									String id = String.valueOf(easyownArray.getJSONObject(i).getInt("pid"));
						           	String pcode = easyownArray.getJSONObject(i).getString("pcode");
						           	String numPrice = String.valueOf(easyownArray.getJSONObject(i).getInt("cny"));
									if ((platform == null || (platform.equals("")||name1 == null || name1
											.equals("")||id == null || (id.equals("")||pcode == null ||pcode.equals("")))||numPrice == null || (numPrice.equals(""))) ){
										easyownCount--;
										continue;
									}
									itemJsons[slot++]=easyownArray.getJSONObject(i).toString(); // JSON
									HashMap item = new HashMap(); // 
									item.put("id1", name1);
									adapter.addItem(item); // 适配器增加项
								} catch (Exception e) {
									easyownCount--;
								}
							}
						}
						// 添加支付宝充值选项
						if (aplpayFlag > 0) {
							try{
								if (aplpayJson.getString("desc") == null
										|| aplpayJson.getString("desc")
												.equals("")
										|| aplpayJson.getString("title") == null
										|| aplpayJson.getString("title")
										.equals("")) {// 如果没有取到，认为不存在
									// Dropping the flag to 0 removes this row from the later index
									// sums and from the auto-select count.
									aplpayFlag = 0;
								} else {
									// Indexed by the filtered counts rather than slot: the sum
									// points just past the single, SMS and card rows, so one row
									// of each puts Alipay at 1 + 1 + 1 = 3.
									itemJsons[singleCount + smsCount + easyownCount] = aplpayJson.toString();
									HashMap item = new HashMap(); // 商品列表各项
									item.put("id1", aplpayJson.getString("title"));
									adapter.addItem(item); // 商品列表适配器增加项	
								}
							}catch(Exception e){
							}
						}
						// 添加网银充值选项
						if (webFlag > 0) {
							// This check is not in its own try, so a missing desc or title throws
							// to the outer catch and no web row is added.
							if (webJson.getString("desc") == null
									|| webJson.getString("desc")
											.equals("")
									|| webJson.getString("title") == null
									|| webJson.getString("title")
									.equals("")) {// 如果没有取到，认为不存在
								webFlag = 0;
							} else {
								// Web follows Alipay, so aplpayFlag, which is 0 or 1, moves its
								// index past the Alipay row.
								itemJsons[singleCount + smsCount + easyownCount + aplpayFlag] = webJson.toString();
								HashMap item = new HashMap(); // 商品列表各项
								item.put("id1", webJson.getString("title"));
								adapter.addItem(item); // 商品列表适配器增加项
							}
						}
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		if (firstLoad) { // 只在第一次加载商品列表的时候进入本分支；如果一次可选的只有一个商品，则自动选择它
			if ( (singleCount+smsCount + easyownCount + aplpayFlag + webFlag) == 1) { // 如果只有一个价格选项
				selectedPos = 0;
				// The ranges follow row order: positions from singleCount + smsCount +
				// easyownCount on are Alipay or web and show an alert, then come card rows with
				// the input form, then SMS and single rows that pay. With counts 0, 0, 1, 0, 0,
				// position 0 falls in the card range and opens the form.
				if (selectedPos >= singleCount+smsCount+easyownCount) { // 显示弹出框
					try {
						JSONObject temp = new JSONObject(itemJsons[selectedPos]);
						String title = temp.getString("title");
						String message = temp.getString("desc");
						fufei.showAlert(this, title, message);
					} catch (Exception e) {
					}
				} else if (selectedPos >= singleCount+smsCount && selectedPos < singleCount+smsCount + easyownCount) {// 显示输卡界面
					showInputView();
				} else if (selectedPos >= singleCount && selectedPos < singleCount+smsCount){//短信
					proceedPayment();
				} else if (selectedPos >= 0 && selectedPos < singleCount) {//单本订购
					proceedPayment();
				} 
			}
			// Cleared even when nothing was auto-selected, so list reloads from resetToList never
			// auto-select.
			firstLoad = false;
		}

	}

	/**
	 * Sends the values returned by smsmanager_activity, together with the stored phone number, as
	 * request 61, the value of reqSmsSend, while a progress dialog is shown.
	 */
	void sendMonthly(String moSum, String sendTo, String content, String fee) {

		String mobile = UserSettings.getPhoneNumber();
		showProgress(this, null, "联网中，请稍候……", netTask);

		netTask.sendBytesRequest("http://sz.bookstore.example/mobile/singlebook/android/3.1",
				ActionCodes.buildRequestWithSuffix(61, "&moSum=" + moSum
						+ "&mobile=" + mobile + "&sendTo=" + sendTo
						+ "&content=" + content + "&fee=" + fee), 61);
	}

	/**
	 * Like showAlert, but its OK button finishes the activity with the result "true"; the dialog
	 * uses the same static field.
	 */
	public void showConfirmDialog(Context context, String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message + "\n")
				.setPositiveButton("确定", new DialogOkListener(this));
		dialog = alertDialog.create();
		dialog.show();
		
	}

	// 当天已取过计费数据时直接短信支付，否则联网获取计费配置
	void proceedPayment() {
		// Otherwise a URL built from the product id is sent as reqCheckout (35) while a progress
		// dialog is shown.
		long currentTime = System.currentTimeMillis();
		// 需不需要重新联网取验证码和计费内容
			
		if (UserSettings.isSameDay(currentTime) && payData != null) { 
			requestPayment(UserSettings.getPhoneNumber()); //短信支付
		} else { 
			showProgress(this, null, "联网中，请稍候……", netTask);
			netTask.sendRequest(buildRechargeUrl(UserSettings.getProductId()),
					reqCheckout);
		}
	}

	/**
	 * Request codes passed with netTask requests and to ActionCodes.buildRequestWithSuffix.
	 */
	final int reqPrepay = 34;
	final int reqCheckout = 35;
	final int reqCardRecharge = 33;
	final int reqMonthSms = 50;
	final int reqSmsSend = 61;
	final int reqPayStatus = 32;
	private final Handler handler = new PaymentHandler(this);
	/**
	 * Created during field initialization, so netTask exists before onCreate and is built with
	 * this activity's handler.
	 */
	NetRequestQueue netTask = new NetRequestQueue(this, handler);

	// 短信支付
	void requestPayment(String mobile) {
		// Builds a reqMonthSms (50) body with the phone number and passes it to sendSms for the
		// selected row; selectedPos must point at an SMS row, because sendSms reads funID from
		// that row.
		byte[] requestBody = ActionCodes.buildRequestWithSuffix(
				reqMonthSms, "&mobile=" + mobile);
		sendSms(selectedPos, "http://sz.bookstore.example/mobile/singlebook/android/3.1",
				requestBody);
	}

	/**
	 * Stays -1 until loadOrders places a type 1 row and is not reset between loads.
	 */
	private int lastType1Index = -1;
	/**
	 * Swaps the list for the card form and sets inputMode, so the back key returns to the list;
	 * the title comes from the selected row's pname, so selectedPos must be a card row.
	 */
	void showInputView() {
		listLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.VISIBLE);
		cardNumberEdit = (EditText) findViewById(R.id.EditText_cardNumber); // 充值卡卡号
		cardPwdEdit = (EditText) findViewById(R.id.EditText_cardPwd);
		inputMode = true; // 输卡方式
		titleView = (TextView) findViewById(R.id.tvTitle);
		try {
			JSONObject temp = new JSONObject(itemJsons[selectedPos]);
			String title = temp.getString("pname");
			titleView.setText(title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment); 
		// Both layouts are looked up before bindViews, because loadOrders, which it calls, changes
		// their visibility.
		listLayout = (LinearLayout) findViewById(R.id.LinearLayoutA); // 商品列表层
		cardLayout = (LinearLayout) findViewById(R.id.LinearLayoutB); // 输卡层
		firstLoad = true; // 标记第一次加载商品列表
		bindViews();
	}

	@Override
	protected void onDestroy() {
		// The static dialogs are dismissed and cleared so that they do not outlive this activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	// 完成
	void finishWithResult(String result) {
		// Returns result code 1, which is RESULT_FIRST_USER rather than RESULT_OK, with the string
		// under the key "OK": "true" from the confirm dialog and "false" from the back key.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("OK", result);
		intent.putExtras(b);
		this.setResult(1, intent);
		this.finish();
	}

	boolean inputMode = false; // 输卡方式

	// 重置
	void resetToList() {
		// Reloads from the static configJson, not from any later server reply, and shows the list
		// layout again.
		inputMode = false;
		loadOrders(fufei.configJson);
	}

	/**
	 * Hides the keyboard, then posts the selected card row's pid with the URL-encoded card number
	 * and password as reqCardRecharge (33). If parsing fails, the progress dialog stays up and no
	 * request is sent.
	 */
	void submitCard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(
					view.getWindowToken(), 0);
		}
		showProgress(this, null, "充值中，请耐心等待...", netTask);
		try {
			JSONObject temp = new JSONObject(itemJsons[selectedPos]);
			String productID = String.valueOf(temp.getInt("pid"));
			String cardNumber = URLEncoder.encode(cardNumberEdit.getText().toString(), "UTF-8");
			String cardPwd = URLEncoder.encode(cardPwdEdit.getText().toString(), "UTF-8");
			netTask
					.sendBytesRequest("http://sz.bookstore.example/mobile/singlebook/android/3.1",
							ActionCodes.buildRequestWithSuffix(
									reqCardRecharge, "&pid=" + productID
											+ "&cardType=easyown" + "&cardNum="
											+ cardNumber + "&cardPwd="
											+ cardPwd), reqCardRecharge);
		} catch (Exception e) {
		}
	}

	/**
	 * Marks the wait as finished with waitState 2 and closes the return dialog if one exists.
	 */
	void dismissWaiting() {
		waitState = 2;
		if (DialogUtil.returnDialog != null)
			DialogUtil.returnDialog.dismiss();
	}

	/**
	 * waitState 0 marks the wait in progress; the dialog shows the stored monthly tip under the
	 * message and is given netTask.
	 */
	void showProcessing() {
		waitState = 0;
		DialogUtil.showReturnDialog(this, null, "处理中，请稍候……\n"
				+ UserSettings.getMonthlyTip(), netTask);
	}

	/**
	 * Code 5 follows phone-number entry and retries the SMS payment; code 10 comes from the
	 * smsmanager_activity started in sendSms. Both cases end by reloading the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 5:// 输完手机号码以后
			if (data.getExtras().getString("phonenum") != null) {
				requestPayment(UserSettings.getPhoneNumber());
			}
			resetToList();
			break;
		case 10:
			if (resultCode == RESULT_OK) {
				// 短信sendbook请求发送成功
				Bundle b = data.getExtras();
				String miSum = b.getString("moSum");
				String sendTo = b.getString("sendTo");
				String content = b.getString("content");
				String fee = b.getString("fee");
				if (miSum != null && sendTo != null && content != null
						&& fee != null) {
					// Rows from singleCount on send the monthly request unless the position equals
					// lastType1Index; other rows only show the processing dialog. fee gets "00"
					// appended, so "6" becomes "600".
					if (selectedPos >= singleCount){
						if(selectedPos != lastType1Index){
							System.out.println("Temp.log.baoyue_index==="+lastType1Index);
							sendMonthly(miSum, sendTo, content, fee + "00");
						}else{
							showProcessing();
						}
					}else{
						showProcessing();
					}
					
				} else {
				    Toast.makeText(fufei.this, "对不起，短信发送出现异常。", Toast.LENGTH_SHORT)
								.show();
				}
			} else {
				Toast.makeText(fufei.this, "对不起，短信发送失败...",
						Toast.LENGTH_SHORT).show();
			}
			// Runs after both success and failure, so the card form always closes and the list is
			// rebuilt.
			resetToList(); /* 返回到商品列表 */
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: in the card form it returns to the list, otherwise it finishes
		// with the result "false".
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果是返回键
			if (inputMode) { // 如果是输卡方式时
				resetToList(); // 重置
			} else {
				finishWithResult("false"); // 完成
			}
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
