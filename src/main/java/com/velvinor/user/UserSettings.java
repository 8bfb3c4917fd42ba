/*
 * Keeps user and app settings as static state backed by a SettingsStore. Per-user values live in
 * the group "User" plus the current SIM id, so each SIM id, or a generated "nosim_" id, has its
 * own values. Getters reread the store on each call and refresh a static copy, and setters turn
 * null into "" before writing both. Version and channel values live in the "CFG" group, are cached
 * once non-empty and are seeded from ConfigLoader. SIM ids seen are kept in insertion order under
 * "System" as one comma-joined string.
 */
package com.velvinor.user;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velvinor.a.ConfigLoader;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.TimeZone;
import java.util.UUID;

public class UserSettings
{
	public static String defaultCode = "123";
	public static String activationMessage = null;
	public static String activationNotice = "账号激活已提交,稍候即可使用网络书架\n激活成功后,您将收到带有书城密码的短信通知";
	public static String activationHint = "账号激活已提交,稍候即可使用网络书架\n激活成功后,您将收到带有书城密码的短信通知";

	public static String monthlyTip = "短信包月步骤：\n1.移动用户发送短信QH，联通和电信用户发送短信30到10660000\n2.回复确认短信（确认短信内容中移动用户订购业务名称为“奇幻乐园”，联通、电信用户为“简单生活”）\n订购由星河数码提供的奇幻乐园或简单生活短信包月业务成为本书城包月用户。订购成功后提醒短信以及每月消费清单显示业务名称为奇幻乐园或简单生活，移动用户收费6元，联通、电信用户收费8元，发送1条短信（移动用户信息费6元/月，联通、电信用户信息费8元/月，不含通信费）由运营商代收。客服电话95100000";
	public static String bindMessage = null;
	public static String activationSmsNote = "\n系统将发送一条短信激活账户，此短信不收取信息费（不含通信费）";

	public static com.velvinor.reader.zlibrary.core.settings.SettingsStore preferences = com.velvinor.reader.zlibrary.core.settings.SettingsStore.getInstance();
//   用户名，id,密码，短信，激活,电话号等信息
	private static String pwdSetFlag = "false";
	private static String cookie = "";
	private static String tempPassword = "";
	private static Boolean needActive = Boolean.valueOf(true);
	private static String vipMessage = "";

	private static String imei = "123";
	private static String unusedValue = "123123";

	public static String getSimId()
	{
		// Recreates the store reference if it was cleared.
		if (preferences == null)
		{
			preferences = com.velvinor.reader.zlibrary.core.settings.SettingsStore.getInstance();
		}
		// The id is reread on every call. An empty value goes through setSimId(null), which stores
		// the fallback id, so after this step simId holds that fallback.
		simId = preferences.getString("User", "SIMID", "");

		if (simId == null || simId.equals(""))
		{
			setSimId(null);
		}

		return simId;
	}
	public static String getPassword()
	{
		// The key is grouped under the current SIM id, so changing the SIM id changes which stored
		// password is returned; every "User"+getSimId() key below follows the same rule.
		password = preferences.getString("User" + getSimId(), "password", "");
		return password;
	}
	private static String simId = "123123";
	private static String password = "123123";

	private static String userName = "123123";

	 public static String getUserName()
	 {
	 userName = preferences.getString("User" + getSimId(), "USER", "");
		
	 return userName;
	 }


	private final static String loadFallbackSimId()
	{
		// The fallback id is generated only when "FSIMID" is empty, so later calls return the same
		// value for as long as the store keeps it.
		fallbackSimId = preferences.getString("User", "FSIMID", "");

		if (fallbackSimId.equals(""))
		{
			storeFallbackSimId("nosim_" + generateDeviceId());
		}

		return fallbackSimId;
	}

	private static boolean unusedFlag = false;

	public static void saveLastSeenDay(long time)
	{
		// The time is stored as a decimal string so that isSameDay can parse it back with
		// Long.parseLong.
		preferences.putString("User" + getSimId(), "yitiannei",
				String.valueOf(time));
	}

	public static void setNeedActive(Boolean needActive)
	{
		preferences.putBoolean("User" + getSimId(), "needActive", needActive);
		UserSettings.needActive = needActive;
	}

	public static void setActivationMessage(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "jihuomessage", s);
		activationMessage = s;
	}

	public static void setAutoPay(boolean b)
	{
		// Auto-pay is grouped by user name rather than by SIM id and defaults to false; with an
		// empty user name the group is just "pay_".
		com.velvinor.reader.zlibrary.core.options.BooleanOption option = new com.velvinor.reader.zlibrary.core.options.BooleanOption("pay_" + getUserName(),
				"autoPay", false);
		option.setValue(b);
	}

	public static boolean isAutoPay()
	{
		com.velvinor.reader.zlibrary.core.options.BooleanOption option = new com.velvinor.reader.zlibrary.core.options.BooleanOption("pay_" + getUserName(),
				"autoPay", false);
		return option.getValue();
	}

	public static String getActivationMessage()
	{
		activationMessage = preferences.getString("User" + getSimId(),
				"jihuomessage", "");
		// When nothing is stored, a default text that includes the current user name is built and
		// cached, but it is not written to the store.
		if (activationMessage.equals(""))
		{
			activationMessage = "关联手机号，即可获得：\n"
					+ "1.及时的图书更新提醒； \n" + "2.图书点评，随时与书友互动；\n"
					+ "3.轻松管理购买记录；\n" + "4.提高帐号安全程度，便于找回帐户余额和密码；\n"
					+ "5.可以使用便捷的短信充值方式。\n\n"
					+ "此功能需要发送一条普通短信完成关联手机号，短信费由运营商收取，墨页不会收取任何费用。\n\n\n"
					+ "手动关联手机号方式：\n" + "您可以编辑短信：iyd+空格+jh+空格+"
					+ UserSettings.getUserName()
					+ "，发送到：12114，完成关联手机号。\n";
		}
		return activationMessage;
	}

	public static void setBindMessage(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "bindmessage", s);
		bindMessage = s;
	}

	public static boolean isSameDay(long time)
	{
		String s = preferences.getString("User" + getSimId(), "yitiannei", "");
		// A stored value that does not parse, such as "", throws here, so the catch stores the
		// given time and the method returns false.
		if (s != null || s.equals(""))
		{
			try
			{
				long lastTime = Long.parseLong(s);
				TimeZone tz = TimeZone.getDefault();
				// Both times are shifted by the default time zone's offset at that instant and
				// divided by the same constant. True means both fall in the same local bucket. A
				// different bucket returns false without updating the stored time, which is left
				// to saveLastSeenDay, so after resetLastSeenDay stores "0" the result stays false
				// until a new time is saved.
				if ((time + tz.getOffset(time)) / 0x5265c00L == (lastTime + tz.getOffset(lastTime)) / 0x5265c00L)
					return true;
			}
			catch (Exception exception)
			{
				preferences.putString("User" + getSimId(), "yitiannei",
						String.valueOf(time));
			}
		}
		else
		{
			preferences.putString("User" + getSimId(), "yitiannei",
					String.valueOf(time));
		}
		return false;
	}

	public static String getMonthlyTip()
	{
		// Reading replaces the static initial text, so the result is "" until setMonthlyTip stores
		// a value.
		monthlyTip = preferences.getString("User" + getSimId(), "baoyuetishi",
				"");
		return monthlyTip;
	}

	public static void setMonthlyTip(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "baoyuetishi", s);
		monthlyTip = s;
	}

	public static String getRegisterInfo()
	{
		registerInfo = preferences.getString("User" + getSimId(), "zhuce", "");
		return registerInfo;

	}

	public static void setRegisterInfo(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "zhuce", s);
		registerInfo = s;
	}

	public static String getVipMessage()
	{
		vipMessage = preferences.getString("User" + getSimId(), "vipMessage",
				"");
		if (vipMessage.equals(""))
		{
			vipMessage = "升级为vip用户，即可拥有：\n" + "1.每月月初赠送1200点书城点数。\n"
					+ "2.充值享受8折优惠。\n" + "3.用户等级升级速度加倍。\n" + "4.升级网络书架储存空间，获得超大容量。\n"
					+ "5.独有尊贵身份标识。\n" + "6.参与多种精彩活动，赢取丰富点数 及实物大奖!";
		}
		return vipMessage;
	}

	public static void setVipMessage(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "vipMessage", s);
		vipMessage = s;
	}

	public static String getTelNumber()
	{
		telNumber = preferences.getString("User" + getSimId(), "Telnumber", "");
		return telNumber;
	}

	public static void setTelNumber(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "Telnumber", s);
		telNumber = s;
	}

	public static void setActivationState(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "isActivation", s);
		activationState = s;
	}

	public static boolean isActivated()
	{
		activationState = preferences.getString("User" + getSimId(),
				"isActivation", "");
		// Only the stored string "true" counts as activated; "", "false" and any other value give
		// false.
		if (activationState.equals("false"))
		{

			return false;
		}
		if (activationState.equals("true"))
		{
			return true;
		}

		return false;
	}

	public static void setEmailBind(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "isEmailBind", s);
		emailBindState = s;
	}

	public static boolean isEmailBound()
	{
		emailBindState = preferences.getString("User" + getSimId(),
				"isEmailBind", "");
		// Any non-empty stored value counts as bound, including the string "false".
		if (emailBindState.equals(""))
		{
			return false;
		}

		return true;
	}

	public static void setMonthly(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "isMonthly", s);
	}

	public static boolean isMonthly()
	{
		String s = preferences.getString("User" + getSimId(), "isMonthly", "");
		// "true" and "1" mean monthly; every other value, "" included, gives false.
		if (s.equals("false"))
			return false;
		if (s.equals("true"))
			return true;
		if (s.equals("0"))
			return false;
		return s.equals("1");
	}

	public static void setFirstRun(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "isFrist", s);
		firstRunState = s;
	}

	public static boolean isFirstRun()
	{
		firstRunState = preferences.getString("User" + getSimId(), "isFrist",
				"");
		// Same rule as isActivated: only the stored string "true" returns true.
		if (firstRunState.equals("false"))
		{

			return false;
		}
		if (firstRunState.equals("true"))
		{
			return true;
		}

		return false;
	}

	public static String getVersionNum()
	{
		// The lookup order is the static copy once non-empty, then the "CFG" store, then the
		// config's "versionnum" with a built-in default. The value from the last step is written
		// back, so the config is read only until a value is stored.
		if (versionNum.equals(""))
		{
			versionNum = preferences.getString("CFG", "versionnum", "");
		}
		if (versionNum.equals(""))
		{
			JSONObject jsonObject = ConfigLoader.loadReadingJoyConfig();
			String versionnum = jsonObject.optString("versionnum", "998000429");
			setVersionNum(versionnum);
		}

		return versionNum;
	}

	public static void setVersionNum(String s)
	{
		preferences.putString("CFG", "versionnum", s);
		versionNum = s;
	}

	public static String getChannelType()
	{
		// Same three-step lookup as getVersionNum, defaulting to "store".
		if (channelType.equals(""))
		{
			channelType = preferences.getString("CFG", "channeltype", "");
		}
		if (channelType.equals(""))
		{
			JSONObject jsonObject = ConfigLoader.loadReadingJoyConfig();
			String channelTypeStr = jsonObject.optString("channeltype", "store");
			setChannelType(channelTypeStr);
		}

		return channelType;
	}

	public static void setChannelType(String s)
	{
		preferences.putString("CFG", "channeltype", s);
		channelType = s;
	}

	public static String getChannelId()
	{
		// Only the "store" and "odm" channel types use a stored or configured id, which defaults
		// to "error"; any other type returns the device model, or "" when the model is empty.
		if (getChannelType().equals("store")
				|| getChannelType().equals("odm"))
		{
			if (channelId.equals(""))
			{
				channelId = preferences.getString("CFG", "channelid", "");
			}
			if (channelId.equals(""))
			{
				JSONObject jsonObject = ConfigLoader.loadReadingJoyConfig();
				String channelidStr = jsonObject.optString("channelid", "error");
				setChannelId(channelidStr);
			}

			return channelId;

		}
		else
		{
			if (Build.MODEL != null && !Build.MODEL.equals(""))
				return Build.MODEL;
			else
				return "";

		}
	}

	public static void setChannelId(String s)
	{
		preferences.putString("CFG", "channelid", s);
		channelId = s;
	}

	public static String getProductId()
	{
		return "1194";

	}

	public static String getProductType()
	{
		return "singlebook";

	}

	public static void setPhoneNumber(String s)
	{
		if (s == null)
		{
			s = "";
		}
		System.out.println("Userinfor.setPhonenumber.s = [" + s + "]");
		preferences.putString("User" + getSimId(), "Phonenumber", s);
		phoneNumber = s;
	}

	public static void setPwdSet(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "isSetPwd", s);
		pwdSetFlag = s;
	}

	public static void setChargeState(String s)
	{
		if (BookCityHelper.showInfoOption.getValue())
		{
			System.out.println("state = " + s);
		}
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "isSetCharge", s);
		chargeState = s;
	}

	public static boolean isChargeAvailable()
	{
		chargeState = preferences.getString("User" + getSimId(), "isSetCharge",
				"");
		// Only "inPeriod" blocks charging; "default", "" and every other value allow it.
		if (chargeState.equals("inPeriod"))
		{
			return false;
		}
		if (chargeState.equals("default"))
		{
			return true;
		}

		return true;
	}

	public static void resetLastSeenDay()
	{
		preferences.putString("User" + getSimId(), "yitiannei", "0");
	}

	public static void setCookie(String cookie)
	{
		if (cookie == null)
		{
			cookie = "";
		}
		preferences.putString("User" + getSimId(), "cookie", cookie);
		UserSettings.cookie = cookie;
	}

	public static String getPhoneNumber()
	{
		phoneNumber = preferences.getString("User" + getSimId(), "Phonenumber",
				"");
		System.out.println("Userinfor.getPhonenumber." + phoneNumber);
		return phoneNumber;
	}

	public static void setTempPassword(String pwd)
	{
		if (pwd == null)
		{
			pwd = "";
		}
		preferences.putString("User" + getSimId(), "tmpPwd", pwd);
		tempPassword = pwd;
	}

	public static String getCookie()
	{
		cookie = preferences.getString("User" + getSimId(), "cookie", "");
		return cookie;
	}

	public static void setImei(String imei2)
	{
		if (imei2 == null)
		{
			imei2 = "";
		}
		preferences.putString("User" + getSimId(), "IMEI", imei2);
		imei = imei2;
	}

	public static String getTempPassword()
	{
		tempPassword = preferences
				.getString("User" + getSimId(), "tmpPwd", "");
		return tempPassword;
	}

	public static void setSimId(String simid)
	{
		// A null or empty id is replaced by the fallback id, so the "SIMID" key is never written
		// empty.
		if (simid == null || simid.equals(""))
		{
			simid = loadFallbackSimId();
		}
		preferences.putString("User", "SIMID", simid);
		simId = simid;
	}

	public static Boolean getNeedActive()
	{
		// Defaults to true when the current SIM id's group holds no value.
		needActive = preferences.getBoolean("User" + getSimId(), "needActive",
				Boolean.valueOf(true));
		return needActive;
	}

	private static String periodMillis = "7200000";
	private static String phoneNumber = "";
	private static String versionNum = "";
	private static String channelType = "";
	private static String channelId = "";
	private static int unusedCode = 187;

	private static String registerInfo = "";
	private static String telNumber = "";
	private static String activationState = "false";
	private static String emailBindState = "false";
	private static String firstRunState = "false";
	private static String chargeState = "inPeriod";

	static String fallbackSimId = "";

	/**
	 * The set is filled lazily from the store on first use by addSimId, getLastSimId or
	 * saveSimIds.
	 */
	private static HashSet simIds = new LinkedHashSet();
	public static final com.velvinor.reader.zlibrary.core.options.StringOption nickNameOption = new com.velvinor.reader.zlibrary.core.options.StringOption(
			"Option", "option_nickName", "");
	static String extraText = "";
	static String remarkText = "";
	static String noteText = "";

	static String remindMessage = "";

	public static final void addSimId(String simid)
	{
		// Null and empty ids are ignored.
		if (simid != null && !simid.equals(""))
		{
			// Loading first keeps an initial add from overwriting the stored list with only this
			// id.
			if (simIds.isEmpty())
			{
				loadSimIds();
			}
			// Removing before adding moves an existing id to the end of the LinkedHashSet's order,
			// so the last element is always the most recently added. For example, stored "a,b,c"
			// followed by addSimId("a") saves "b,c,a".
			simIds.remove(simid);
			simIds.add(simid);
			saveSimIds();
		}
	}

	public static String generateDeviceId()
	{
		String temp = "";
		final Context context = ZLAndroidApplication.getInstance();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id is appended as the text "null", so the hash below still has input.
		String device_id = tm.getDeviceId();
		temp += device_id;
		// The UUID's high half is the current time in milliseconds, and its low half is the
		// device-id hash shifted into the upper 32 bits, which leaves the low 32 bits zero. Calls
		// made in different milliseconds therefore give different ids.
		UUID uuid = new UUID(System.currentTimeMillis(),
				((long) temp.hashCode()) << 32);

		return uuid.toString();

	}

	public static String getImei()
	{
		imei = preferences.getString("User" + getSimId(), "IMEI", "");
		return imei;
	}

	public static void setPassword(String pwd)
	{
		if (pwd == null)
		{
			pwd = "";
		}
		preferences.putString("User" + getSimId(), "password", pwd);
		password = pwd;
	}

	public static void setUserName(String user)
	{
		if (user == null)
		{
			user = "";
		}

		preferences.putString("User" + getSimId(), "USER", user);
		userName = user;
	}

	static final void loadSimIds()
	{
		String s = preferences.getString("System", "UseSIMIDS", "");
		if (!s.equals(""))
		{
			// Ids are split on commas and added in stored order, and repeated ids collapse in the
			// set.
			String parts[] = s.split(",");
			for (int i = 0; i < parts.length; i++)
			{
				simIds.add(parts[i]);
			}

		}
	}

	public static void setRemindMessage(String s)
	{
		if (s == null)
		{
			s = "";
		}
		preferences.putString("User" + getSimId(), "xiaoxiremind", s);
		remindMessage = s;
	}

	public static final String getLastSimId()
	{
		// Returns the last id in insertion order, which addSimId keeps as the most recent, or null
		// when neither memory nor the store holds any id.
		if (simIds.isEmpty())
		{
			loadSimIds();
		}
		if (!simIds.isEmpty())
		{
			Object ids[] = simIds.toArray();
			int i = ids.length - 1;
			if (i < 0)
				return (String) ids[i];
			int j = ids.length - 1;
			return (String) ids[j];
		}
		else
		{
			return null;

		}
	}

	private static void storeFallbackSimId(String simid)
	{
		// Sets the static copy before writing, so loadFallbackSimId can return it directly.
		fallbackSimId = simid;
		preferences.putString("User", "FSIMID", fallbackSimId);
	}

	static final void saveSimIds()
	{
		// Ids are joined with commas and no trailing comma. A set that is still empty after
		// reloading writes nothing, so this method never clears the stored list.
		if (simIds.isEmpty())
		{
			loadSimIds();
		}
		if (!simIds.isEmpty())
		{
			Object ids[] = simIds.toArray();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ids.length; i++)
			{
				sb.append((String) ids[i]);
				sb.append(i == ids.length - 1 ? "" : ",");
			}

			preferences.putString("System", "UseSIMIDS", sb.toString());
		}
	}

}
