/*
 * Static helpers that read device facts: the SDK level, the line-1 phone number, the SIM serial
 * through SimDispatcher, the network operator code and the app version name. The SIM serial,
 * operator and version come back as empty strings when missing. The version name is cached after
 * the first lookup that finds one.
 */
package com.velvinor.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velvinor.b.SimDispatcher;

public class DeviceUtils
{
	/**
	 * An empty value means not yet looked up; getAppVersionName fills it from the package info.
	 */
	private static String cachedVersionName = "";

	public static int getSdkVersion()
	{
		// Build.VERSION.SDK holds the API level as a string, so it is parsed to an int.
		return Integer.parseInt(Build.VERSION.SDK);
	}

	public static String getPhoneNumber(Context paramContext)
	{
		// "phone" is the TELEPHONY_SERVICE name.
		TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
		String str = localTelephonyManager.getLine1Number();
		return str;
	}

	public static String getDeviceId(Context paramContext)
	{
		SimDispatcher localSimDispatcher = new SimDispatcher(paramContext);
		String str;
		if (localSimDispatcher.getSimSerialNumber() != null)
			str = localSimDispatcher.getSimSerialNumber();
		else
		{
			str = "";
		}

		return str;
	}

	public static String getOperatorName(Context paramContext)
	{
		TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService("phone");

		String str;
		if (localTelephonyManager.getNetworkOperator() != null)
			str = localTelephonyManager.getNetworkOperator();
		else
		{
			str = "";
		}

		return str;
	}

	public static String getAppVersionName(Context context)
	{
		// A null versionName stored by an earlier lookup also counts as not cached, so the lookup
		// runs again.
		if ((cachedVersionName != null) && (cachedVersionName.length() != 0)) {
			return cachedVersionName;
		}
		PackageManager packageManager = context.getPackageManager();
		try
		{
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			cachedVersionName = packageInfo.versionName;
			return cachedVersionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Reached only when the package lookup fails; the cache stays empty, so the next call
		// tries again.
		return "";
	}
}
