/*
 * Keeps one shared progress dialog, replacing any earlier one on each showProgress call.
 */
package com.velvinor.quick;

import android.app.ProgressDialog;
import android.content.Context;

import com.velvinor.util.net.NetRequestQueue;

public class ProgressDialogHelper {
	public static ProgressDialog dialog;
	public static boolean dismissed = false;
	public static void showProgress(Context context, String title,
			String message, NetRequestQueue callback) {
		// On the first call dialog is null, and the catch absorbs the resulting exception.
		try{
			//说明以前没有弹框，出现了异常
			dialog.dismiss();
		}catch(Exception e){
		}
		dialog = null;
		dialog = new CancelableProgressDialog(context, callback);

		// Non-cancelable, so closing on back relies on CancelableProgressDialog's key handling.
		dialog.setCancelable(false);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();	
	}
}
