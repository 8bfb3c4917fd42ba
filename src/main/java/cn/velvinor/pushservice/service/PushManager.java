/*
 * Process-wide singleton that holds the push client's state and makes its server calls. startAlarm
 * arms a repeating alarm that broadcasts to AlarmReceiver. requestPushService builds device
 * parameters and hands them to PushRequestThread, whose response returns through handler as
 * message 2. serviceRegister obtains and saves the device token, registerApp authorizes individual
 * apps with it, and results reach client apps as broadcasts on broadcastAction. setContext must be
 * called before any method that uses context, and the started flag, set by startAlarm and cleared
 * by cancelAlarm, gates polling.
 */
package cn.velvinor.pushservice.service;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class PushManager {

	/**
	 * Set only through setContext and null until then; every method that touches it throws before
	 * that call.
	 */
	Context context;

	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance is the only
	 * way to reach it.
	 */
	private static PushManager instance = new PushManager();

	/**
	 * Prefix for the registration and app-authorization endpoints; PushRequestThread writes the
	 * poll endpoint out in full.
	 */
	private final String baseUrl = "http://ps.pushhost.example/push";

	/**
	 * 广播action
	 */
	private String broadcastAction = "cn.velvinor.pushservice.client.BaseReciver";

	/**
	 * 指定向client发送频率(毫秒)
	 */
	int interval = 1 * 60 * 1000;

	/**
	 * 是否开启定时服务
	 */
	private boolean enabled = true;

	/**
	 * 提醒控制方式，当前有 lighton, always两种方式.
	 */
	String pushCtrl = "always";

	/**
	 * Set by serviceRegister or setDeviceToken and sent with app authorization and polls; it is
	 * null until one of them runs, and null is then posted as the value.
	 */
	String deviceToken;

	AlarmManager alarmManager;

	/**
	 * Created once in startAlarm and reused afterwards, so cancelAlarm cancels the same pending
	 * intent that was scheduled.
	 */
	PendingIntent alarmIntent;

	/**
	 * Gates requestPushService: true after startAlarm and false after cancelAlarm.
	 */
	private boolean started = false;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that first loads
	 * PushManager, and it throws if that thread has no looper.
	 */
	final Handler handler = new MessageHandler(this);

	/**
	 * 上次的运行时间
	 */
	private long lastRunTime = 0;

	/**
	 * 电池的电量
	 */
	private int batteryLevel = 100;

	private PushManager() {

	}

	/**
	 * Reads package metadata from an archive file and returns null when the file cannot be parsed.
	 */
	public static PackageInfo getArchiveInfo(Context c, String fileName) {
		PackageManager pm = c.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(fileName,
				PackageManager.GET_META_DATA);

		return archiveInfo;
	}

	/**
	 * Posts params as a UTF-8 form and returns the response body only for status 200; any other
	 * status or an exception returns null, which the callers shown treat as failure.
	 */
	protected String postRequest(String url, List<NameValuePair> params) {
		StringBuffer dataContent = new StringBuffer();
		NameValuePair param;
		for (int i = 0; i < params.size(); i++) {
			param = (NameValuePair) params.get(i);
			// only parameter names are logged, values may contain tokens and device ids
			dataContent.append(param.getName()).append(';');
		}
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		System.out.println(date + "   " + url + "   Data="
				+ dataContent.toString());
		HttpPost httpPost = new HttpPost(url);
		try {
			UrlEncodedFormEntity params1 = new UrlEncodedFormEntity(params,
					"UTF-8");
			httpPost.setEntity(params1);

			DefaultHttpClient ah = new DefaultHttpClient();
			// A new client is built for each request, so nothing is shared between calls.
			HttpResponse httpResponse = ah.execute(httpPost);

			int codeStatus = httpResponse.getStatusLine().getStatusCode();

			if (codeStatus != HttpStatus.SC_OK) {
				System.out
						.println("FunAction.getPost.httpResponse.getStatusLine().getStatusCode()="
								+ httpResponse.getStatusLine().getStatusCode());
			}
			if (codeStatus == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity(), "UTF-8");

				return strResult;

			} else {
				String msg = "post error " + url;
				System.out.println(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * intent must already carry extras, or getExtras returns null and the log line throws; setting
	 * the package limits delivery to this app's own receivers.
	 */
	protected void sendMessageBroadcast(String toAppId, Intent intent) {
		System.out.println("sendMsg " + toAppId + ","
				+ intent.getExtras().getString("msg"));

		intent.setAction(broadcastAction);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static final void exec3(String args) throws IOException {
		// Starts the command without waiting for it or reading its output.
		Runtime.getRuntime().exec(args);
	}

	/**
	 * Starts chmod as a separate process that is not waited for, so the mode may not have changed
	 * when this returns; failures are only logged.
	 */
	public static final void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Tells one app its token, with save set to "true", and limits delivery to this package.
	 */
	private void sendRegisterBroadcast(String toAppId, String token) {
		System.out.println("sendReg " + toAppId);
		// 自己附加的属性
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(broadcastAction);
		broadcastIntent.putExtra("toappid", toAppId);
		broadcastIntent.putExtra("token", token);
		broadcastIntent.putExtra("save", "true");
		broadcastIntent.setPackage(context.getPackageName());
		context.sendBroadcast(broadcastIntent);
	}

	/**
	 * toappid "all" addresses every client; unlike the other broadcasts, this one sets no package.
	 */
	private void sendAllBroadcast() {
		System.out.println("sendall");
		// 自己附加的属性
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(broadcastAction);
		broadcastIntent.putExtra("toappid", "all");
		context.sendBroadcast(broadcastIntent);
	}

	/**
	 * Returns the subscriber id, or an empty string when it is unavailable or the lookup throws,
	 * for example without phone permission.
	 */
	private String getSimId() {
		String simid = "";

		try {

			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			simid = tManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (simid == null) {
			simid = "";
		}
		return simid;
	}

	/**
	 * Same fallback as getSimId, applied to the device id.
	 */
	private String getDeviceId2() {
		String deviceid = "";

		try {

			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceid = tManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (deviceid == null) {
			deviceid = "";
		}
		return deviceid;
	}

	/**
	 * Returns this package's versionName, or an empty string when the package lookup fails.
	 */
	private String getVersionName() {
		String versionName = "";

		try {

			versionName = this.context.getPackageManager().getPackageInfo(
					this.context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	private String getAppId() {
		return "pushservice";
	}

	private String getChannelType() {
		return "store";
	}

	private String getChannelId() {
		return "website";
	}

	private boolean isNetworkConnected() {

		return true;
	}

	public int getInterval() {
		return interval;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDeviceToken(String token) {
		deviceToken = token;
	}

	/**
	 * Does nothing when appId or signature is null. Server flag 1 broadcasts the token to the app;
	 * flag 2 starts AppAuthThread, which re-registers and then calls this method again, so
	 * repeated flag 2 answers keep cycling through registration.
	 */
	public void registerApp(String appId, String signature) {
		System.out.println("app register " + appId + "," + signature);
		if (appId != null && signature != null) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("device_token", deviceToken));
				params.add(new BasicNameValuePair("signature", signature));
				String httpStr = postRequest(baseUrl + "/webServer/pushAppAuth",
						params);

				if (httpStr != null) {
					JSONObject jsonobject = new JSONObject(httpStr);
					int flag = jsonobject.getInt("flag");
					if (flag == 1) {
						sendRegisterBroadcast(appId, deviceToken);
					} else if (flag == 2) {
						new AppAuthThread(this, appId, signature).start();
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setEnabled(boolean isEnable) {
		enabled = isEnable;
	}

	/**
	 * Compares versionCode values: local 5 and archive 6 give true, equal codes give false.
	 * Unreadable local info gives true; an unreadable archive gives false.
	 */
	public boolean isNewerVersion(PackageInfo archiveApkInfo) {
		PackageInfo apkInfo = getLocalPackageInfo();
		if (apkInfo != null) {
			if (archiveApkInfo == null) {
				return false;
			}
			System.out.println("apkInfo.versionCode = " + apkInfo.versionCode);
			System.out.println("archiveApkInfo.versionCode = "
					+ archiveApkInfo.versionCode);

			return archiveApkInfo.versionCode > apkInfo.versionCode;
		}
		return true;
	}

	/**
	 * context must be able to show a dialog; confirming installs apkPath, while cancelling only
	 * logs.
	 */
	public void showUpdateDialog(Context context, final String apkPath) {
		/*
		 * 用户按确定按钮后的动作
		 */

		AlertDialog.Builder aa = new AlertDialog.Builder(context);
		aa.setTitle("提示");
		aa.setMessage("轻松使用书香云同步，保障数据安全，请您更新Push Service");
		aa.setPositiveButton("确定", new InstallClickListener(this, apkPath,
				context));
		aa.setNegativeButton("取消", new CancelClickListener(this));
		aa.show();
	}

	public void downloadUpdate(String url) {
		// The download runs on a new thread, and on success the file path comes back to handler as
		// message 1.
		new Thread(new UpdateDownloadTask(this, url)).start();
	}

	/**
	 * 设置启动标志（程序开启时为true）
	 * 
	 * @param started
	 */
	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Each call constructs a NetworkManager, which reinstalls the default HTTPS hostname verifier;
	 * any exception returns false.
	 */
	public boolean downloadApk(String url, String path) {
		boolean result = false;
		try {
			result = new NetworkManager(context).downloadFile(url, path);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;

	}

	/**
	 * A null pushCtrl is reset to "always"; only "lighton" returns true.
	 */
	public boolean isPushLightOn() {
		if (pushCtrl == null) {
			pushCtrl = "always";
		}
		return pushCtrl.equals("lighton");
	}

	/**
	 * Sends device and build details. On flag 1 the returned device_token is kept in memory, saved
	 * under "token" in the "pushservice" preferences and announced to all clients. A null
	 * response, any other flag or a parse error returns false.
	 */
	public boolean serviceRegister() {
		System.out.println("PushService.serviceRegister");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel_type", getChannelType()));
		params.add(new BasicNameValuePair("channel_id", getChannelId()));
		params.add(new BasicNameValuePair("appid", getAppId()));
		params.add(new BasicNameValuePair("model_name", Build.PRODUCT));

		params.add(new BasicNameValuePair("brand", Build.MANUFACTURER));// //手机生产品牌
		params.add(new BasicNameValuePair("model", Build.MODEL));
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("os_version", Build.VERSION.SDK));
		params.add(new BasicNameValuePair("clientVersion", getVersionName()));// 客户端版本
		params.add(new BasicNameValuePair("simid", getSimId()));// 卡信息
		params.add(new BasicNameValuePair("deviceid", getDeviceId2()));

		String httpStr = postRequest(baseUrl + "/webServer/pushServiceReg",
				params);
		if (httpStr != null) {
			try {
				JSONObject jsonobject = new JSONObject(httpStr);
				int flag = jsonobject.getInt("flag");
				if (flag == 1) {
					String device_token = jsonobject.getString("device_token");
					deviceToken = device_token;
					SharedPreferences preferences = context
							.getSharedPreferences("pushservice",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("token", deviceToken);
					editor.commit();
					sendAllBroadcast();

					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	public void requestPushService() {

		if (started) {

			// Polling is skipped only when the mode is lighton and enabled is false; for example
			// lighton with enabled true polls, and always with enabled false polls.
			if (!isPushLightOn() || isEnabled()) {
				try {
					if (!isNetworkConnected()) {

						System.out.println("isConnectNetWork() = "
								+ isNetworkConnected());

					} else {

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("device_token",
								deviceToken));
						params.add(new BasicNameValuePair("channel_type",
								getChannelType()));
						params.add(new BasicNameValuePair("channel_id",
								getChannelId()));
						params.add(new BasicNameValuePair("appid", getAppId()));
						params.add(new BasicNameValuePair("model_name",
								Build.PRODUCT));
						params.add(new BasicNameValuePair("brand",
								Build.MANUFACTURER));// //手机生产品牌
						params.add(new BasicNameValuePair("model", Build.MODEL));
						params.add(new BasicNameValuePair("os", "android"));
						params.add(new BasicNameValuePair("os_version",
								Build.VERSION.SDK));
						params
								.add(new BasicNameValuePair("clientVersion",
										getVersionName()));// 客户端版本
						params.add(new BasicNameValuePair("simid", getSimId()));// 卡信息
						params
								.add(new BasicNameValuePair("deviceid",
										getDeviceId2()));

						// The request runs off this thread; PushRequestThread posts the body to
						// handler as message 2.
						new PushRequestThread(this, params).start();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when this app's own package cannot be found.
	 */
	public PackageInfo getLocalPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Clears started even when no alarm was ever set, which stops polling.
	 */
	public void cancelAlarm() {
		// cancel only when an alarm has been set
		if (alarmManager != null && alarmIntent != null) {
			alarmManager.cancel(alarmIntent);
		}

		PushManager.getInstance().setStarted(false);
	}

	public void startAlarm() {
		// Cancelling first means a repeated call replaces the alarm instead of adding a second
		// one.
		cancelAlarm();

		if (alarmIntent == null) {
			Intent i = new Intent(context, AlarmReceiver.class);
			alarmIntent = PendingIntent.getBroadcast(context, 0, i, 0);
		}
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}

		SharedPreferences prefs = context.getSharedPreferences("pushservice",
				Context.MODE_PRIVATE);

		// At the default 60000 ms a saved schedule is reused, falling back to the current time and
		// 60000 when none is stored. Any other interval starts a fresh schedule and saves it for
		// later calls.
		if (getInstance().getInterval() == 60000) {
			long startTime = prefs.getLong("startTime", System
					.currentTimeMillis());

			long interval = prefs.getLong("interval",
					getInstance().getInterval());

			alarmManager.setRepeating(AlarmManager.RTC, startTime,
					interval, alarmIntent);
		} else {
			// For example, with interval 120000 at time T the alarm first fires at T+120000 and
			// then every 120000 ms.
			long startTime = System.currentTimeMillis()
					+ getInstance().getInterval();

			long interval = getInstance().getInterval();

			alarmManager.setRepeating(AlarmManager.RTC, startTime,
					interval, alarmIntent);

			SharedPreferences.Editor editor = prefs.edit();

			editor.putLong("startTime", startTime);

			editor.putLong("interval", interval);

			editor.commit();
		}

		// Set last, so polls are allowed only once an alarm is armed.
		PushManager.getInstance().setStarted(true);
	}
}
