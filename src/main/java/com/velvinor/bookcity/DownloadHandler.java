package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.GroupList;
import com.velvinor.sunshinereader.logo.ResultCode;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.sunshinereader.logo.UpdateInfo;
import com.velvinor.user.Pay;

import java.io.File;

/**
 * Results for DownloadBook: 0 chapter list before an update, 7 book detail, 4 order answer or
 * zip download, 3 answer to the order chosen by the user, 6 unzip progress, 5 unzip done,
 * 8 back from recharging, 9/10 chapter list and fee type fetched when the dialog closes.
 */
class DownloadHandler extends Handler {
	static final int MSG_UNZIP_DONE = 5;
	final DownloadBook book;

	DownloadHandler(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// chapter list (tag 45) before downloading the next pack
			if (msg.arg1 == 1 && msg.obj != null) {
				book.updateDatabase((byte[]) msg.obj);
				book.showStep(DownloadBook.STEP_INFO);
			} else {
				closeWithError("联网失败");
			}
			break;
		case 7:
			// book detail (tag 41)
			if (msg.arg1 == 1 && msg.obj != null) {
				BookInfo info = ServerApi.parseBookDetail(new String((byte[]) msg.obj));
				if (info != null) {
					book.bookInfo = info;
					book.tvTitle.setText(info.bookName);
					new StringOption("feetype", "bookid_" + book.bookId, null).setValue("" + info.feeType);
					book.showStep(DownloadBook.STEP_INFO);
					break;
				}
			}
			closeWithError("联网失败");
			break;
		case 4:
			// order answer (tag 157) or the zip itself, saved to <bookId>.iyd/zip
			if (msg.arg1 == 0) {
				int[] values = (int[]) msg.obj;
				if (values != null && values.length == 2 && values[1] > 0) {
					int percent = (int) (values[0] * 100L / values[1]);
					if (percent > 100)
						percent = 100;
					book.progressBar.setProgress(percent);
					book.tvProgress.setText("正在下载(" + percent + "%)");
					book.tvSize.setText(values[1] / 1024 + "K");
				}
			} else if (msg.arg1 == 1) {
				onOrderAnswer(msg.obj == null ? null : new String((byte[]) msg.obj));
			} else {
				downloadFailed("下载失败");
			}
			break;
		case 3:
			// answer to the chosen order (tag 78 by order id, tag 106 by order uuid)
			if (msg.arg1 == 1 && msg.obj != null) {
				UpdateInfo result = ServerApi.parseUrlResult(new String((byte[]) msg.obj));
				if (result == null) {
					closeWithError("联网失败");
				} else if (result.versionCode == 1 && result.downloadUrl != null
						&& !result.downloadUrl.equals("")) {
					// the server has booked the order as paid and gives the zip's address
					book.serverResult = result;
					book.isPayOk = true;
					book.showStep(DownloadBook.STEP_PROGRESS);
					book.zipDownloader.sendRequestTagged(result.downloadUrl, 4,
							BookCityHelper.booksPath + book.bookId + ".iyd/zip");
				} else if (result.versionCode == 0) {
					// not paid: recharge first, then the order is asked for again (message 8)
					if (result.versionName != null && !result.versionName.equals(""))
						Toast.makeText(book, result.versionName, Toast.LENGTH_LONG).show();
					book.paying = true;
					Intent intent = new Intent();
					intent.setClass(book, Pay.class);
					book.startActivityForResult(intent, 12);
				} else {
					closeWithError(result.versionName);
				}
			} else {
				closeWithError("联网失败");
			}
			break;
		case 8:
			// back from recharging: the server decides again whether the order is paid
			book.paying = false;
			if (book.orderId != null) {
				book.downloader.sendBytesRequest(DownloadBook.SERVICE_URL,
						ServerApi.buildOrderDetailRequest(book.orderId), 3);
			} else if (book.chapterList != null && book.chapterList.groups != null
					&& book.chapterList.groups.length > 0) {
				int i = book.radioGroup.getCheckedRadioButtonId();
				if (i < 0 || i >= book.chapterList.groups.length)
					i = 0;
				book.downloader.sendBytesRequest(DownloadBook.SERVICE_URL,
						ServerApi.buildUuidRequest(book.chapterList.groups[i].name), 3);
			} else {
				closeWithError("联网失败");
			}
			break;
		case 6:
			// unzip progress: number of files written
			book.tvProgress.setText("正在解压(" + msg.arg1 + ")");
			break;
		case MSG_UNZIP_DONE:
			book.btnStop.setEnabled(true);
			if (msg.arg1 == 1) {
				book.showStep(DownloadBook.STEP_FINISH);
			} else {
				downloadFailed("解压失败");
			}
			break;
		case 9:
			// chapter list fetched on closing (tag 45)
			if (msg.arg1 == 1 && msg.obj != null)
				book.updateDatabase((byte[]) msg.obj);
			break;
		case 10:
			// fee type fetched on closing (tag 107)
			if (msg.arg1 == 1 && msg.obj != null) {
				ResultCode rc = ServerApi.parseFeeType(new String((byte[]) msg.obj));
				if (rc != null)
					new StringOption("feetype", "bookid_" + book.bookId, null).setValue("" + rc.code);
			}
			break;
		default:
			break;
		}
	}

	private void onOrderAnswer(String text) {
		UpdateInfo result = text == null ? null : ServerApi.parseUrlResult(text);
		GroupList orders = text == null ? null : ServerApi.parseOrders(text);
		if (orders != null && orders.groups != null && orders.groups.length > 0) {
			// the pack has to be bought: ask, then list the orders
			book.chapterList = orders;
			book.tvChapterName.setText(orders.groups[0].description);
			book.showStep(DownloadBook.STEP_CHAPTERLIST);
		} else if (result != null && result.versionCode != 1) {
			downloadFailed(result.versionName);
		} else if (new File(BookCityHelper.booksPath + book.bookId + ".iyd/zip").exists()) {
			book.tvProgress.setText("正在解压(0)");
			book.btnPause.setEnabled(false);
			book.btnStop.setEnabled(false);
			new Thread(new UnzipTask(book)).start();
		} else if (result != null && result.downloadUrl != null && !result.downloadUrl.equals("")) {
			book.serverResult = result;
			book.zipDownloader.sendRequestTagged(result.downloadUrl, 4,
					BookCityHelper.booksPath + book.bookId + ".iyd/zip");
		} else {
			downloadFailed("下载失败");
		}
	}

	// the download can be started again with the pause/start button
	private void downloadFailed(String text) {
		if (text != null && !text.equals(""))
			Toast.makeText(book, text, Toast.LENGTH_LONG).show();
		book.tvProgress.setText("下载失败");
		book.btnPause.setEnabled(true);
	}

	private void closeWithError(String text) {
		if (text != null && !text.equals(""))
			Toast.makeText(book, text, Toast.LENGTH_LONG).show();
		book.finishWithResult();
	}
}
