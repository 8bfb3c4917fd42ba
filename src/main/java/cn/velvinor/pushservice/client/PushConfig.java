/*
 * Process-wide singleton of push settings. The app id and certificate live only in memory. The
 * icon is also saved to the DeviceToken preferences, so getIcon can recover it while the field is
 * still 0. The device token is read from the same preferences.
 */
package cn.velvinor.pushservice.client;

import android.content.Context;
import android.content.SharedPreferences;

public class PushConfig {
	private static PushConfig instance = new PushConfig();
	
	public String appId = "YOUR_APP_ID";
	public String certificate = "YOUR_CERTIFICATE";
	public String servicePackage = "cn.velvinor.pushservice.service";
	public String payUrl = "https://msp.alipay.com/x.htm";
	public String apkName = "pushservice.apk";
	
	int icon = 0;
	String readerClass = "com.velvinor.reader.Accio";
	String logoClass = "com.miverel.sunshinereader.logo.logo";

	private PushConfig() {
	}

	public static PushConfig getInstance() {
		return instance;
	}
	
	/**
	 * Returns an empty string when no token is saved, and startPushService treats that as not yet
	 * registered.
	 */
	public String getDeviceToken(Context activity) {
		SharedPreferences preferences = activity.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
		return preferences.getString("deviceToken", "");
	}

	public void setIcon(Context context, int icon) {
		this.icon = icon;
        SharedPreferences preferences = context.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("icon", icon);
		editor.commit();
	}

	
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	/**
	 * A field value of 0 counts as unset. Example: in a new process the field is 0, so the id
	 * saved by an earlier setIcon is read from preferences, or 0 if none was saved.
	 */
	public int getIcon(Context context) {
		if (icon == 0) {
	        SharedPreferences preferences = context.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
	        return preferences.getInt("icon", 0);
		}
		else
			return icon;
	}
	
	public String getAppId() {
		return appId;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	
	public String getCertificate() {
		return certificate;
	}

	public void setReaderClass(String className) {
		this.readerClass = className;
	}

	public void setLogoClass(String className) {
		this.logoClass = className;
	}
}
