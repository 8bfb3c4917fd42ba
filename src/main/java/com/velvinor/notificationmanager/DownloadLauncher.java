/*
 * Turns a Bundle holding a book id, url, type and optional serialized BookInfo into a queued
 * download through DownloadStarter. When the bundle has no BookInfo, one is read from the local
 * mybooks table for the current user. start then registers the book download receiver and hands
 * the task on.
 */
package com.velvinor.notificationmanager;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.bookdownloadBroadcastReceiver;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.user.UserSettings;

public class DownloadLauncher {
	private DownloadStarter downloader = null;

	private Context context = null;

	private String bookId;

	private String url;

	private BookInfo bookInfo;

	private String type;

	public DownloadLauncher(Context context, Bundle bundle) {
		// With a null bundle every field, context included, stays null.
		if (bundle != null) {
			this.context = context;

			bookId = bundle.getString("bookid");
			url = bundle.getString("url");
			type = bundle.getString("type");
			bookInfo = (BookInfo) bundle.getSerializable("bookinfo");

			if (bookInfo == null) {
				bookInfo = queryBookInfo(bookId);
			}
		}
	}

	/**
	 * Returns null when no row matches the id with sortid 1 for the current user; only the first
	 * matching row is read.
	 */
	private BookInfo queryBookInfo(String id) {
		String[] args = { id, UserSettings.getUserName() };
		BookInfo bookInfo = null;

		BookshelfStore store = BookshelfStore.getInstance(context);
		store.openWritable();

		Cursor cursor = store.rawQuery("SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);

		if (cursor.moveToFirst()) {
			bookInfo = new BookInfo();
			bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
			bookInfo.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
			bookInfo.bookAuthor = cursor.getString(cursor.getColumnIndex("bookauthor"));
			bookInfo.status = cursor.getString(cursor.getColumnIndex("bookstatus"));
			bookInfo.starLevel = cursor.getInt(cursor.getColumnIndex("starlevel"));
		}

		cursor.close();
		store.close();

		return bookInfo;
	}

	/**
	 * bookInfo can be null here when the lookup found no row; it is passed on in the intent
	 * unchanged.
	 */
	public void start() {
		bookdownloadBroadcastReceiver.register();

		downloader = DownloadStarter.getInstance(context);

		downloader.addDownloadTask(bookInfo, url, type);
	}

}
