package com.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.ChapterCache;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.user.DownLoadData;
import com.velvinor.user.UserSettings;

import java.io.File;

/**
 * The book actions that HomePage and ClientToWeb offer their pages: shelf lookups, opening a
 * book already downloaded, downloading a book, downloading a file.
 */
class WebBookActions {

	private static final String SHELF_QUERY = "SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;";

	/** The book's shelf row (sortid 1) for the current user, or null. */
	private static String[] findShelfRow(Context context, String bookId) {
		String[] row = null;
		BookshelfStore store = BookshelfStore.getInstance(context);
		store.openWritable();
		Cursor cursor = store.rawQuery(SHELF_QUERY, new String[] { bookId, UserSettings.getUserName() });
		if (cursor.moveToFirst()) {
			row = new String[] { cursor.getString(cursor.getColumnIndex("bookname")),
					cursor.getString(cursor.getColumnIndex("url")) };
		}
		cursor.close();
		store.close();
		return row;
	}

	static boolean isInShelf(Context context, String bookId) {
		return findShelfRow(context, bookId) != null;
	}

	/**
	 * The book's files are on the device: a plain file that exists, or a book folder holding
	 * more than one file.
	 */
	static boolean isCached(Context context, String bookId) {
		String[] row = findShelfRow(context, bookId);
		if (row == null || row[1] == null || row[1].equals(""))
			return false;
		File file = new File(row[1]);
		if (file.isDirectory()) {
			String[] files = file.list();
			return files != null && files.length > 1;
		}
		return file.exists();
	}

	/** Opens the shelf book in the reader, once its chapter index is written. */
	static void openBook(Activity activity, String bookId) {
		String[] row = findShelfRow(activity, bookId);
		if (row == null)
			return;
		ChapterCache cache = ChapterCache.getInstance(activity, bookId);
		if (!cache.writeBookIndex(BookDownLoad.loadBookInfo(activity, bookId), null)) {
			Toast.makeText(activity, "文件不存在，请重新下载！", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, ReaderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		Bundle bundle = new Bundle();
		bundle.putString("bookname", row[0]);
		bundle.putString("origin", "interior");
		intent.putExtras(bundle);
		intent.setData(Uri.parse(row[1]));
		activity.startActivity(intent);
	}

	/** Starts the book download screen for a download asked for by a web page. */
	static void downloadBook(Activity activity, String bookId, String packOrder) {
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", packOrder);
		bundle.putBoolean("webview", true);
		bundle.putBoolean("hidecanval", true);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, BookDownLoad.class);
		activity.startActivity(intent);
	}

	/**
	 * Downloads a file with the download screen: type 1 saves a linked file, 5 imports the file
	 * as a book onto the shelf.
	 */
	static void downloadFile(Activity activity, String url, String fileName, int type, String path) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("url", url);
		bundle.putString("path", path);
		bundle.putString("bookname", fileName);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, DownLoadData.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
