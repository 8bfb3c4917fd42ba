/*
 * Positive-button handler for the update prompt that makes the downloaded package file readable
 * and then opens the system package installer on it.
 */
package cn.velvinor.pushservice.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallClickListener implements DialogInterface.OnClickListener {

	final PushManager manager;

	private final String apkPath;

	private final Context context;

	InstallClickListener(PushManager manager, String apkPath, Context context) {
		this.manager = manager;
		this.apkPath = apkPath;
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Mode 644 lets other apps, including the installer, read a file that otherwise sits in
		// this app's private cache directory; chmod starts the command without waiting for it.
		manager.chmod("644", apkPath);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
