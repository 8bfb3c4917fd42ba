/*
 * Receives the app's download broadcast and reacts to its status extra. register() creates one
 * instance bound to the application context and registers it, not exported on API 33 and later.
 * Status 2 shows a purchase toast, refreshes the adapters of the open chapter list and TOC
 * screens, and reloads the reader if it shows the same book. Status 3 shows a network-failure
 * toast.
 */
package com.velvinor.bookcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.velvinor.cloud.CloudSync;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.TOCActivity;
import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;
import com.velvinor.user.ToastUtil;

public class bookdownloadBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Holds the receiver once registered, so later register() calls do nothing.
	 */
	private static bookdownloadBroadcastReceiver instance;
	private Context appContext;

	public static void register() {
		if (instance != null)
			return;
		instance = new bookdownloadBroadcastReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.DOWNLOAD_RECEIVER");
		// From API 33 the flagged overload is used; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps away from this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			instance.appContext.registerReceiver(instance, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			instance.appContext.registerReceiver(instance, filter);
		}
	}

	/**
	 * Binds to the application context, so registration does not depend on any activity's
	 * lifetime.
	 */
	public bookdownloadBroadcastReceiver() {
		appContext = ZLAndroidApplication.getInstance();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			CloudSync.logCloud("BroadcastReceiver: intent == null");
			return;
		}
		if (intent.getAction() == null) {
			CloudSync.logCloud("BroadcastReceiver: intent.getAction() == null");
			return;
		}
		if (intent.getAction().equals("android.intent.action.DOWNLOAD_RECEIVER")) {
			Bundle datas = intent.getExtras();
			if (datas != null) {
				int state = datas.getInt("status");
				String bookid = datas.getString("bookid");
				String bookname = datas.getString("bookname");
				datas.getInt("progress");

				switch (state) {
				case 2:// "购买完成"
					if (context != null) {
						ToastUtil.showToast(context, "《" + bookname
								+ "》购买成功，请继续阅读");
					}
					if (bookdownloadlist.instance != null
							&& bookdownloadlist.instance.adapter != null) {
						bookdownloadlist.instance.adapter.refresh();
					}
					if (TOCActivity.instance != null
							&& TOCActivity.instance.adapter != null) {
						TOCActivity.instance.adapter.refresh();
					}
					// The reader is reloaded, marked for refresh and redrawn only when its book id
					// matches the broadcast's bookid.
					if (ReaderActivity.instance != null) {
						if (bookid.equals(ReaderActivity.instance.getBookId())){
							ReaderActivity.instance.reload();
							ReaderActivity.instance.setNeedsRefresh(true);
							ReaderActivity.instance.invalidate();
						}
					}
					break;
				case 3://"联网失败"
					if (context != null) {
						ToastUtil.showToast(context, "《" + bookname + "》"
								+ "联网失败，请重试");
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
