/*
 * Runs service.downloadAndUnzip off the handler thread, then posts what 2 to service.handler, with
 * arg1 set to 0 on success or 1 on failure.
 */
package com.velvinor.notificationmanager;

import android.os.Message;

class DownloadThread extends Thread {
	final DownloadTask task;
	final DownloadHandler handler;

	DownloadThread(DownloadHandler downloadHandler,
			DownloadTask downloadTask) {
		super();
		handler = downloadHandler;
		task = downloadTask;
	}

	public void run() {
		Message.obtain(handler.service.handler, 2,
				handler.service.downloadAndUnzip(task.book) ? 0 : 1, 0).sendToTarget();
	}
}
