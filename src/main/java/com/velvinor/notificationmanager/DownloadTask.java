/*
 * Holds one queued download: its book, url, type, progress and status. Also defines the broadcast
 * action, the extra keys and the status codes that the service, DownloadHandler, DownloadReceiver
 * and DownloadAdapter share.
 */
package com.velvinor.notificationmanager;

import com.velvinor.sunshinereader.logo.BookInfo;

class DownloadTask {
	final DownLoadService owner;

	public static final String DOWNLOAD_RECEIVER_ACTION = "android.intent.action.DOWNLOAD_RECEIVER";

	public static final String DOWNLOAD_STATUS = "status";// 状态码

	public static final String DOWNLOAD_STATUS_BOOK_ID = "bookid";

	public static final String DOWNLOAD_STATUS_BOOK_NAME = "bookname";

	public static final String DOWNLOAD_STATUS_PROGRESS = "progress";// 进度

	/**
	 * Codes 5 and 7 have no constant here; DownloadReceiver skips broadcasts that carry them.
	 */
	public static final int STATUS_DOWNLOADING = 0;//正在下载

	public static final int STATUS_UNZIP = 1;//正在解压

	public static final int STATUS_SUCCESS = 2;//下载完成

	public static final int STATUS_FAILED = 3;//下载失败

	public static final int STATUS_UNZIP_FAILED = 4;//解压失败

	public static final int STATUS_CANCELED = 6;//已取消

	public static final int STATUS_WAITING = 8;//等待中

	/**
	 * Tasks of this type skip the unzip step in DownloadHandler.
	 */
	public static final String DOWNLOAD_TYPE_CLOUD = "cloud";

	String url;
	int status;
	String type;
	BookInfo book;
	int progress;

	DownloadTask(DownLoadService service) {
		super();
		owner = service;
	}
}
