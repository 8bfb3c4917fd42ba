/*
 * Handles the install button of the prompt. It records the same stats event and showHit choice as
 * the cancel path and clears installing. It then makes the APK file readable and opens the system
 * package installer on it.
 */
package cn.velvinor.pushservice.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.CheckBox;

class InstallConfirmListener implements DialogInterface.OnClickListener
{
	private final Context context;
	private final CheckBox hitCheckBox;
	private final String apkPath;
	final InstallHelper helper;
	
	InstallConfirmListener(InstallHelper helper, Context context, CheckBox hitCheckBox, String apkPath)
	{
		this.helper = helper;
		this.context = context;
		this.hitCheckBox = hitCheckBox;
		this.apkPath = apkPath;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		try {
			if (helper.statsEnabled)
				com.umeng.a.a_2.a(context, "PushService_install", "安装");
			SharedPreferences mySharedPreferences = context.getSharedPreferences("DeviceToken",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			if (hitCheckBox.isChecked()) {
				editor.putInt("showHit", 1);
				editor.commit(); 
			} else {
				editor.putInt("showHit", 0);
				editor.commit(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.installing = false;
		// Mode 644 lets other processes read the file, so the installer activity can open it; a
		// failed chmod is only printed, and the intent is sent anyway.
		InstallHelper.chmod("644", apkPath);
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because context need not be an Activity when startActivity is
		// called.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}
}
