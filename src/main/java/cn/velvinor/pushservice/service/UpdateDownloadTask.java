/*
 * Downloads an update package into a fixed file in the app cache, then posts its path to the
 * manager's handler as message 1, which runs the version check and the install prompt.
 */
package cn.velvinor.pushservice.service;

import android.os.Message;

import java.io.File;

class UpdateDownloadTask implements Runnable {
	final PushManager manager;
	private final String apkPath;

	UpdateDownloadTask(PushManager manager, String apkPath) {
		this.manager = manager;
		this.apkPath = apkPath;
	}

	public void run() {
		// apkPath holds the download URL here; when it is null, nothing happens.
		if (apkPath != null) {
			File cacheDir = manager.context.getCacheDir();
			// The same file name is used every time, so each download overwrites the previous one.
			String tempPath = cacheDir.getAbsolutePath() + "/tempupdate.apk";
			// A failed download posts nothing, so no prompt appears.
			if (manager.downloadApk(apkPath, tempPath)) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = tempPath;
				manager.handler.sendMessage(msg);
			}
		}
	}
}
