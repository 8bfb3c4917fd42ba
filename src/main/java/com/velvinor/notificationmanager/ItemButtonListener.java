/*
 * Handles a row button according to the status captured when the row was bound. Downloading
 * cancels the task, success returns to the shelf, and waiting cancels the task and drops the item
 * from the adapter list. Other statuses do nothing, and any exception is printed and swallowed.
 */
package com.velvinor.notificationmanager;

import android.view.View;

import com.velvinor.user.ToastUtil;

class ItemButtonListener implements View.OnClickListener {
	final DownloadAdapter adapter;
	final DownloadItem item;
	final int position;
    
	ItemButtonListener(DownloadAdapter adapter, DownloadItem item, int position) {
		super();
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}
	
	public void onClick(View v) {

		try {
			switch (item.status) {
			case DownloadTask.STATUS_DOWNLOADING:
				DownLoadService.getInstance().cancelTask(((DownloadItem) adapter.items.get(position)).bookId);

				ToastUtil.showToast(adapter.activity, "《" + item.bookName + "》下载已取消");

				break;
			case DownloadTask.STATUS_SUCCESS:
				adapter.activity.returnToShelf();
				break;
			case DownloadTask.STATUS_WAITING:
				DownLoadService.getInstance().cancelTask(item.bookId);
				adapter.items.remove(item);
				ToastUtil.showToast(adapter.activity, "《" + item.bookName + "》下载已取消");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
