/*
 * Handles install messages for InstallHelper. For codes 1 and 2 it takes the APK path from msg.obj
 * and shows the install dialog unless showHit is 1 in the DeviceToken preferences. Both codes do
 * the same work, and any other code is ignored. It reads the static InstallHelper.activity, so
 * start must have run first, or the lookup throws and is printed.
 */
package cn.velvinor.pushservice.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

class InstallHandler extends Handler {
	final InstallHelper helper;
	
	InstallHandler(InstallHelper helper)
	{
		this.helper = helper;
	}

	public void handleMessage(Message msg) 
	{
		try {
			String apkPath;
			switch (msg.what) {
			case 1:
				apkPath = (String) msg.obj;
				SharedPreferences preferences = InstallHelper.activity.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
				int showHit = preferences.getInt("showHit", 0);
				// The default of 0 means the prompt keeps appearing until the user ticks the
				// checkbox.
				if (showHit != 1) {
					helper.showInstallDialog(InstallHelper.activity, apkPath);
				}
				break;
			case 2:
				apkPath = (String) msg.obj;
				SharedPreferences preferences2 = InstallHelper.activity.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
				int showHit2 = preferences2.getInt("showHit", 0);
				if (showHit2 != 1) {
					helper.showInstallDialog(InstallHelper.activity, apkPath);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
