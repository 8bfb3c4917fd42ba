/*
 * Forwards download status broadcasts to the HandleNotify adapter so the matching row redraws with
 * the new progress and status. Broadcasts without extras, or with status 5 or 7, are ignored.
 */
package com.velvinor.notificationmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class DownloadReceiver extends BroadcastReceiver {

	final HandleNotify activity;
	DownloadReceiver(HandleNotify activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadTask.DOWNLOAD_RECEIVER_ACTION)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				int status = bundle.getInt(DownloadTask.DOWNLOAD_STATUS);
				
				// 状态5和7不更新列表
				if (status == 5 || status == 7) {
					return;
				}
				
				String id = bundle.getString(DownloadTask.DOWNLOAD_STATUS_BOOK_ID);
				String name = bundle.getString(DownloadTask.DOWNLOAD_STATUS_BOOK_NAME);
				int progress = bundle.getInt(DownloadTask.DOWNLOAD_STATUS_PROGRESS);
				// HandleNotify creates adapter in initViews before it registers this receiver, so
				// the adapter exists whenever a broadcast arrives.
				activity.adapter.updateProgress(id, name, progress, status);
			}
		}
	}
}
