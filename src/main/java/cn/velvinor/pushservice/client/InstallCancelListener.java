/*
 * Handles the cancel button of the install prompt. It logs a stats event when statsEnabled is set,
 * then saves the checkbox state as showHit in the DeviceToken preferences, and finally clears the
 * helper's installing flag.
 */
package cn.velvinor.pushservice.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class InstallCancelListener implements DialogInterface.OnClickListener
{
	private final Context context;
	private final CheckBox hitCheckBox;
	final InstallHelper helper;
	
	InstallCancelListener(InstallHelper helper, Context context, CheckBox hitCheckBox)
	{
		this.helper = helper;
		this.context = context;
		this.hitCheckBox = hitCheckBox;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		try {
			if (helper.statsEnabled) {
				com.umeng.a.a_2.a(context, "PushService_install", "取消");
			}
			SharedPreferences mySharedPreferences = context.getSharedPreferences("DeviceToken",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			// Writing showHit as 1 makes InstallHandler skip the prompt from then on.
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
		// Cleared outside the try block, so a preferences failure still lets a later prompt open.
		helper.installing = false;
		System.out.println("如果不安装，就是起动本应用的通知功能。");
	}
}
