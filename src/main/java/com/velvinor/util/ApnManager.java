/*
 * Switches the device's preferred mobile access point through the telephony carriers content
 * provider, and turns Wi-Fi on or off, according to the action code passed to runApnAction. For a
 * mobile action, configureDefaultApn reads the active network's extra info and returns early if it
 * already matches the wanted mode ("net" or "wap"). Otherwise it picks a type code from the
 * current APN name, or from the operator found through the network operator code or the SIM serial
 * prefix. buildApnProfile turns that code into a ContactItem whose phone, email and nickname
 * fields carry the APN name, proxy and port. findApnId then looks for a matching current row,
 * insertApn adds one if none exists, and setDefaultApn writes the chosen id to the preferred-APN
 * URI.
 */
package com.velvinor.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.velvinor.b.SimDispatcher;

public class ApnManager {

	/**
	 * Needed by every method here to reach system services and the content resolver.
	 */
	Context context = null;
	/**
	 * Empty until updateSimOperator runs, and refreshed by insertApn just before it is read.
	 */
	String simOperator = "";
	protected static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	protected static Uri carriersUri = Uri.parse("content://telephony/carriers");

	public ApnManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns the _id of the first row with current=1 whose lowercased apn equals apnItem.phone
	 * and whose proxy and port match email and nickname when those are set. Returns -1 for a null
	 * item, a blank phone, or no match. apnItem.phone is compared against the lowercased column,
	 * so it must itself be lowercase, as every profile from buildApnProfile is.
	 */
	private int findApnId(ContactItem apnItem) {

		int apnId = -1;
		if (apnItem != null && apnItem.phone != null && !apnItem.phone.equals("")) {
			Cursor cursor = context.getContentResolver().query(carriersUri, null, "current=1", null, null);

			while (true) {
				// no matching access point left
				if (!cursor.moveToNext()) {
					// The reset is needed because apnId still holds the previous row's id when the
					// cursor runs out.
					apnId = -1;
					break;
				}
				apnId = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String apn = cursor.getString(cursor.getColumnIndex("apn"));
				apn = apn.toLowerCase();
				String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
				String port = cursor.getString(cursor.getColumnIndex("port"));
				System.out.println(apnId + " apn:" + apn + " name:" + name);

				if (apnItem.phone.equals(apn)) {
					// An empty email or nickname accepts any proxy or port. For example, the cmnet
					// profile has neither, so it matches the first current row whose apn is cmnet,
					// whatever its proxy.
					if (apnItem.email == null || apnItem.email.equals("") || apnItem.email.equals(proxy)){
						if(apnItem.nickname == null || apnItem.nickname.equals("") || apnItem.nickname.equals(port)){
							break;
						}
					}
				}
				
			}
			cursor.close();
		}
		return apnId;
	}

	/**
	 * Maps an exact, case-insensitive APN name to a type code. uninet and uniwap both give 22. Any
	 * other name, null or "" gives -1.
	 */
	private int mapApnNameToType(String apn) {
		if (apn != null && !apn.equals("")) {
			apn = apn.toLowerCase();
			if (apn.equals("cmnet")) {
				return 10;
			} else if (apn.equals("cmwap")) {
				return 11;
			} else if (apn.equals("3gnet")) {
				return 20;
			} else if (apn.equals("3gwap")) {
				return 21;
			} else if (apn.equals("uninet") || apn.equals("uniwap")) {
				return 22;
			} else if (apn.equals("ctnet")) {
				return 30;
			} else if (apn.equals("ctwap")) {
				return 31;
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Uses the name only to pick the family and takes net or wap from the flag. For example,
	 * "CMWAP" with shouldConnectNet true gives 10. Unknown names give -1.
	 */
	private int mapApnNameToTypeByMode(String apn, boolean shouldConnectNet) {
		if (apn != null && !apn.equals("")) {
			apn = apn.toLowerCase();
			if (apn.equals("cmnet") || apn.equals("cmwap")) {
				return shouldConnectNet ? 10 : 11;
			} else if (apn.equals("3gnet") || apn.equals("3gwap")) {
				return shouldConnectNet ? 20 : 21;
			} else if (apn.equals("uninet") || apn.equals("uniwap")) {
				return shouldConnectNet ? 22 : 23;
			} else if (apn.equals("ctnet") || apn.equals("ctwap")) {
				return shouldConnectNet ? 30 : 31;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	private void configureDefaultApn(boolean shouldConnectNet) {
		int apnTypecode = -1;
		if (isNetworkAvailable()) {
			String extraInfo = getExtraInfo();
			// Stops when the current APN is already in the wanted mode, or when the extra info
			// contains neither "net" nor "wap". For example, "cmwap" with shouldConnectNet true
			// contains only "wap", so it goes on and the next steps yield 10.
			if ((extraInfo.indexOf("net") > -1 && shouldConnectNet) || (extraInfo.indexOf("wap") > -1 && !shouldConnectNet)
					|| (extraInfo.indexOf("net") == -1 && extraInfo.indexOf("wap") == -1)) {
				return;
			}

			// 获取此刻有效网络类型
			apnTypecode = mapApnNameToType(extraInfo);
			buildApnProfile(apnTypecode);
			// The mode-aware code replaces the exact-name code, so a wap APN becomes its net
			// sibling when net is wanted.
			apnTypecode = mapApnNameToTypeByMode(extraInfo, shouldConnectNet);
			System.out.println("type1:" + apnTypecode);
		}
		// Reached with -1 when no network is available or the extra info names no known family.
		// getDefaultApnType never returns -1.
		if (apnTypecode == -1) {
			// 获取运营商,获取默认接入点
			apnTypecode = getDefaultApnType(shouldConnectNet);
			System.out.println("type2:" + apnTypecode);
		}
		// 查找指定接入点
		ContactItem apnItem = buildApnProfile(apnTypecode);
		int id = findApnId(apnItem);
		System.out.println("id:" + id);
		// No existing row matched, so a new one is inserted and made preferred only if the insert
		// produced an id.
		if (id == -1) {
			// 指定接入点若未找到,则新增
			apnItem = buildApnProfile(apnTypecode);
			int apnId = insertApn(apnItem);
			System.out.println("add new id:" + apnId);
			if (apnId != -1) {
				System.out.println("setDefaultApn:" + apnId);
				setDefaultApn(apnId);
			}
		} else {
			System.out.println("setDefaultApn:" + id);
			setDefaultApn(id);
		}
	}

	/**
	 * Inserts a carriers row built from the profile and returns its _id, or -1 when the insert
	 * returns no URI or the new row cannot be read back.
	 */
	private int insertApn(ContactItem apnItem) {
		int id = -1;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", apnItem.name);
		values.put("apn", apnItem.phone);
		values.put("type", apnItem.note);
		updateSimOperator();
		if (simOperator == null || simOperator.equals("")) {
			values.put("mcc", "460");
			values.put("mnc", "02");
			values.put("numeric", "46002");
		} else {
			// Takes the first three characters as mcc and the rest as mnc. For example, "12345"
			// gives mcc "123" and mnc "45".
			values.put("mcc", simOperator.substring(0, 3));
			values.put("mnc", simOperator.substring(3, simOperator.length()));
			values.put("numeric", simOperator);
		}

		// Proxy and port are written only when set, so net profiles leave those columns absent.
		if (apnItem.email != null && !apnItem.email.equals("")) {
			values.put("proxy", apnItem.email);
		}
		if (apnItem.nickname != null && !apnItem.nickname.equals("")) {
			values.put("port", apnItem.nickname);
		}
		// The returned row URI is queried to read the generated _id.
		Uri uri = resolver.insert(carriersUri, values);
		Cursor cursor = null;
		if (uri != null && (cursor = resolver.query(uri, null, null, null, null)).moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return id;
	}

	/**
	 * Maps operator type 1, 2 and 3 to the net or wap code of its family. Any other value falls
	 * back to the type-1 codes, so the result is always a valid profile code.
	 */
	private int getDefaultApnType(boolean shouldConnectNet) {
		int operatorType = getOperatorType();
		int type = 0;
		switch (operatorType) {
		case 1:
			type = shouldConnectNet ? 10 : 11;
			break;
		case 2:
			type = shouldConnectNet ? 30 : 31;
			break;
		case 3:
			type = shouldConnectNet ? 20 : 21;
			break;
		default:
			type = shouldConnectNet ? 10 : 11;
			break;
		}
		return type;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
		// True only when there is an active network and it reports itself available.
		if (manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the profile for one of the eight codes 10, 11, 20, 21, 22, 23, 30 or 31. Here phone
	 * is the APN name, email the proxy, nickname the port and note the APN type. Any other code
	 * returns null.
	 */
	private ContactItem buildApnProfile(int apnTypeCode) {
		ContactItem apnItem = null;
		switch (apnTypeCode) {
		case 10:
			apnItem = new ContactItem(this);
			apnItem.name = "移动cmnet";
			apnItem.phone = "cmnet";
			apnItem.note = "default";
			break;
		case 11:
			apnItem = new ContactItem(this);
			apnItem.name = "移动cmwap";
			apnItem.phone = "cmwap";
			apnItem.email = "10.0.0.172";
			apnItem.nickname = "80";
			apnItem.note = "default";
			break;
		case 20:
			apnItem = new ContactItem(this);
			apnItem.name = "联通3gnet";
			apnItem.phone = "3gnet";
			apnItem.note = "default";
			break;
		case 21:
			apnItem = new ContactItem(this);
			apnItem.name = "联通3gwap";
			apnItem.phone = "3gwap";
			apnItem.email = "10.0.0.172";
			apnItem.nickname = "80";
			apnItem.note = "default";
			break;
		case 22:
			apnItem = new ContactItem(this);
			apnItem.name = "联通uninet";
			apnItem.phone = "uninet";
			apnItem.note = "default";
			break;
		case 23:
			apnItem = new ContactItem(this);
			apnItem.name = "联通uniwap";
			apnItem.phone = "uniwap";
			apnItem.email = "10.0.0.172";
			apnItem.nickname = "80";
			apnItem.note = "default";
			break;
		case 30:
			apnItem = new ContactItem(this);
			apnItem.name = "电信ctnet";
			apnItem.phone = "ctnet";
			apnItem.note = "default";
			break;
		case 31:
			apnItem = new ContactItem(this);
			apnItem.name = "电信ctwap";
			apnItem.phone = "ctwap";
			apnItem.email = "10.0.0.200";
			apnItem.nickname = "80";
			apnItem.note = "default";
		}
		return apnItem;
	}

	/**
	 * Returns the active network's extra info, or "" when there is no available active network.
	 */
	private String getExtraInfo() {
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService("connectivity");
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			return networkInfo.getExtraInfo();
		} else {
			return "";
		}
	}

	private boolean isWifiConnected() {
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService("connectivity");
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			// Type 1 is ConnectivityManager.TYPE_WIFI.
			if (networkInfo.getType() == 1) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 允许打开wifi
	 */
	private boolean enableWifi() {
		// Returns true only when Wi-Fi was off and the request to enable it succeeded. It returns
		// false if Wi-Fi was already on.
		boolean success = false;
		WifiManager manager = (WifiManager) context.getSystemService("wifi");
		int wifiState = manager.getWifiState();
		if (!manager.isWifiEnabled()) {
			success = manager.setWifiEnabled(true);
		}
		return success;
	}

	/**
	 * 允许关闭wifi
	 */
	private boolean disableWifi() {
		// Returns true only when Wi-Fi was on and the request to disable it succeeded.
		boolean success = false;
		WifiManager manager = (WifiManager) context.getSystemService("wifi");
		int wifiState = manager.getWifiState();
		if (manager.isWifiEnabled()) {
			success = manager.setWifiEnabled(false);
		}
		return success;
	}

	/**
	 * Matches substrings of the network operator code in a fixed order: the first group gives 2,
	 * the second 1 and the third 3. Anything else gives 1. An empty code falls back to the SIM
	 * serial prefix, and 1 is used if that also fails.
	 */
	private int getOperatorType() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
		String simNumber = manager.getNetworkOperator();
		int type = 1;
		if (simNumber == null || simNumber.length() == 0) {
			type = getOperatorTypeFromImsi();
			if (type == -1) {
				type = 1;
			}
		} else if (simNumber.indexOf("460003") > -1 || simNumber.indexOf("46003") > -1 || simNumber.indexOf("46005") > -1 || simNumber.indexOf("46099") > -1) {
			type = 2;
		} else if (simNumber.indexOf("46000") > -1 || simNumber.indexOf("46002") > -1 || simNumber.indexOf("46007") > -1 || simNumber.indexOf("46020") > -1) {
			type = 1;
		} else if (simNumber.indexOf("46001") > -1 || simNumber.indexOf("46006") > -1) {
			type = 3;
		} else {
			type = 1;
		}
		return type;
	}

	/**
	 * Compares the first six characters of the SIM serial from SimDispatcher with three fixed
	 * prefixes. Returns -1 when the serial is null or no prefix matches.
	 */
	private int getOperatorTypeFromImsi() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
		SimDispatcher dispatcher = new SimDispatcher(context);
		String imsi = dispatcher.getSimSerialNumber();
		if (imsi != null) {
			if (imsi.substring(0, 6).equals("898600")) {
				return 1;
			}
			if (imsi.substring(0, 6).equals("898601")) {
				return 2;
			}
			if (imsi.substring(0, 6).equals("898603")) {
				return 3;
			}
		}
		return -1;
	}

	protected void updateSimOperator() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
		simOperator = manager.getSimOperator();
	}

	/**
	 * Code 0 switches to a net APN unless Wi-Fi is connected. Code 1 enables Wi-Fi. Code 2
	 * disables Wi-Fi and then picks a net APN, and code 3 does the same with a wap APN. Other
	 * codes do nothing, and exceptions are printed and swallowed, so the caller never sees a
	 * failure.
	 */
	public void runApnAction(int type) {
		try {
			switch (type) {
			case 0:
				if (!isWifiConnected()) {
					configureDefaultApn(true);
				}
				break;
			case 1:
				enableWifi();
				break;
			case 2:
				disableWifi();
				configureDefaultApn(true);
				break;
			case 3:
				disableWifi();
				configureDefaultApn(false);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes apn_id to the preferred-APN URI and then queries it by _id. The result is true
	 * whenever the query returns a non-null cursor, even an empty one. It is false on an
	 * exception.
	 */
	public boolean setDefaultApn(int id) {
		boolean res = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("apn_id", id);
		try {
			resolver.update(preferApnUri, values, null, null);
			Cursor cursor = resolver.query(preferApnUri, new String[] { "name", "apn" }, "_id=" + id, null, null);
			if (cursor != null) {
				res = true;
				cursor.close();
			} else {
				res = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
