/*
 * Per-row snapshot of one task's book id, name, progress and status.
 */
package com.velvinor.notificationmanager;

class DownloadItem {
	String bookId;
	String bookName;
	int progress;
	int status;
	final HandleNotify activity;
	DownloadItem(HandleNotify activity){
		this.activity = activity;
	}
}
