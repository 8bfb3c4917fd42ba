/*
 * Queues a book download, either through the running DownLoadService or by starting the service
 * with an intent that carries book, url and type. One shared instance keeps the Context from the
 * first call; contexts passed in later calls are ignored.
 */
package com.velvinor.notificationmanager;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.BookInfo;

public class DownloadStarter {
	private Context context;

	private static DownloadStarter instance = null;

	private DownloadStarter(Context context) {
		this.context = context;
	}
	
	public static DownloadStarter getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadStarter(context);
		}
		
		return instance;
	}
	
	private void showVerifyingToast(String bookname) {
		Toast.makeText(context, "《" + bookname + "》购买验证中，请稍后", 2000).show();
	}
	
	public void addDownloadTask(BookInfo book, String url, String type) {
		Intent intent = new Intent(context, DownLoadService.class);
		intent.putExtra("book", book);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		
		if (DownLoadService.isRunning()) {
			int n = DownLoadService.getInstance().addTask(intent);
			// Maps addTask results to toasts: 0 means accepted, 1 means book info is missing, 2
			// means the url is missing and 4 means the book is already downloading; any other code
			// shows nothing.
			switch (n) {
				case 0:
					showVerifyingToast(book.bookName);
					return;
				case 1:
					Toast.makeText(context, "任务添加失败，图书信息读取失败", Toast.LENGTH_LONG).show();
					return;
				case 2:
					Toast.makeText(context, "任务添加失败，下载地址读取失败", Toast.LENGTH_LONG).show();
					return;
				case 4:
					Toast.makeText(context, "该书已在下载中，请稍后", Toast.LENGTH_LONG).show();
			}
		} else {
			// The service is started even when book is null; only the toast needs the name.
			if (book != null) {
				showVerifyingToast(book.bookName);
			}
			context.startService(intent);
		}
	}

}
