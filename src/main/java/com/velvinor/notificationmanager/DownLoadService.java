/*
 * Runs a queue of book downloads one at a time, processing them in the order they were added. Each
 * start intent becomes a DownloadTask through addTask, and startNextTask advances currentIndex and
 * hands the task's URL and target path to a NetRequestQueue that reports back through the shared
 * DownloadHandler. Shop downloads are zip archives that downloadAndUnzip extracts into the book's
 * ".iyd" folder, decrypting chapter entries, and then records in the mybooks table and the chapter
 * cache. Progress and state changes go out as "android.intent.action.DOWNLOAD_RECEIVER"
 * broadcasts. The static instance is set in onCreate and cleared in onDestroy, so other code can
 * reach the running service.
 */
package com.velvinor.notificationmanager;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BitmapCache;
import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.ChapterCache;
import com.velvinor.bookcity.ReaderPasswordStore;
import com.velvinor.bookcity.StringTrimmer;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.BookItem;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;

public class DownLoadService extends Service {
	/**
	 * Index into tasks of the task started last; startNextTask increments it before use.
	 */
	int currentIndex;
	public static DownLoadService instance = null;
	private NotificationHelper worker;
	/**
	 * Holds DownloadTask objects and only grows, except when cancelTask removes a task that has
	 * not started.
	 */
	List tasks;
	private int pendingCount;
	int doneCount;
	int finishedCount;
	int errorCount;
	private NetRequestQueue downloader;
	/**
	 * Created in the constructor and passed to the NetRequestQueue in onCreate, so download
	 * replies and unzip progress both arrive on this handler.
	 */
	Handler handler;

	public DownLoadService() {
		super();
		worker = null;
		tasks = null;
		pendingCount = 0;
		doneCount = 0;
		finishedCount = 0;
		currentIndex = 0;
		errorCount = 0;
		downloader = null;
		handler = new DownloadHandler(this);
	}

	void updateProgress(int uid, int n) {
	}

	static void access$1400(DownLoadService service, int uid, int n) {
		service.updateProgress(uid, n);
	}

	static void access$1700(DownLoadService service, String bookId, String date) {
		service.updateBookDate(bookId, date);
	}

	/**
	 * Status 7 sends only the status, a null book sends status 5 alone, and otherwise the book id,
	 * name, progress and status are all sent. For example, stopDownloads calls (null, 0, 7) and
	 * gets an intent with status 7 only.
	 */
	final void broadcastStatus(BookInfo bookInfo, int n, int n2) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DOWNLOAD_RECEIVER");
		if (7 == n2)
			intent.putExtra("status", n2);
		else if (bookInfo == null)
			intent.putExtra("status", 5);
		else {
			intent.putExtra("bookid", bookInfo.bookId);
			intent.putExtra("bookname", bookInfo.bookName);
			intent.putExtra("progress", n);
			intent.putExtra("status", n2);
		}
		sendBroadcast(intent);
	}

	/**
	 * Stamps the current user's row for bookId with the current time in milliseconds; the date
	 * argument is not written.
	 */
	void updateBookDate(String bookId, String date) {
		BookshelfStore bookshelfStore = BookshelfStore.getInstance(this);
		bookshelfStore.openWritable();
		String[] sql_param = new String[] { System.currentTimeMillis() + "",
				UserSettings.getUserName(), bookId };
		bookshelfStore
				.execSql(
						"UPDATE mybooks SET date=? WHERE userid=? AND bookid=?;",
						sql_param);
		bookshelfStore.close();
	}

	static boolean access$1800(DownLoadService service, BookInfo book) {
		return service.downloadAndUnzip(book);
	}

	/**
	 * The archive is expected at "<booksPath><bookId>.iyd/zip" and is extracted into the same
	 * folder. Only when at least one file was extracted does it add or update the shelf row,
	 * refresh its date, delete the archive and build the chapter cache from chapters.iyd2 if the
	 * chapterlist table has no rows for the book. Any exception leaves the result false.
	 */
	boolean downloadAndUnzip(BookInfo book) {
		boolean b;
		String booksPath;
		int unzipCount;
		b = false;
		booksPath = null;
		try {
			booksPath = BookCityHelper.booksPath + book.bookId + ".iyd";
			unzipCount = unzipBook(booksPath + "/zip", booksPath + "/");
			if (unzipCount > 0) {
				insertBook(book);
				updateBookTime(book.bookId);
				File file = new File(booksPath + "/zip");
				if (file.exists())
					file.delete();
				if (!hasChapterList(book.bookId)) {
					parseChapters(book.bookId, booksPath + "/chapters.iyd2");
				}
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;
	}

	private void insertBook(BookInfo bookInfo) {
		if (null != bookInfo) {
			if (updateBookIfExists(bookInfo))
				return;
			// The order must match the 14 columns below. pyname comes from
			// StringTrimmer.toPinyin(bookName, 100), isread starts at "0" and sortid at "1".
			Object[] parameterValues = new Object[] { bookInfo.bookId, bookInfo.bookName,
					bookInfo.bookAuthor, bookInfo.status, bookInfo.starLevel + "",
					BookCityHelper.booksPath + bookInfo.bookId + ".iyd/",
					Long.valueOf(System.currentTimeMillis()).toString(),
					UserSettings.getUserName(),
					StringTrimmer.toPinyin(bookInfo.bookName, 100), "0", bookInfo.category,
					bookInfo.categoryId,
					"/" + BitmapCache.getInstance(this).toCacheName(bookInfo.previewUrl),
					"1" };

			BookshelfStore bookshelfStore = BookshelfStore.getInstance(this);
			bookshelfStore.openWritable();
			bookshelfStore
					.execSql(
							"INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,lastchapter,sortid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
							parameterValues);
			bookshelfStore.close();
		}
	}

	/**
	 * Maps each JSON object onto a BookItem: cId to title, cName to author, order to wordCount,
	 * isFree to status, packOrder to score and price to rating, with chapterCount fixed at 1. A
	 * price that is not a number becomes 0.0. Any JSON error drops the whole index and leaves the
	 * cache unchanged.
	 */
	private void parseChapters(String bookId, String indexPath) {
		if (indexPath != null) {
			File indexFile = new File(indexPath);
			if (indexFile.exists()) {
				String content = readFileText(indexPath);
				try {
					JSONArray array = new JSONArray(content);
					BookItem[] bookItems = new BookItem[array.length()];
					for (int i = 0; i < array.length(); ++i) {
						bookItems[i] = new BookItem();
						bookItems[i].title = array.getJSONObject(i).getString(
								"cId");
						bookItems[i].author = array.getJSONObject(i).getString(
								"cName");

						bookItems[i].wordCount = array.getJSONObject(i).getInt(
								"order");
						bookItems[i].chapterCount = 1;
						bookItems[i].status = array.getJSONObject(i).getInt(
								"isFree");

						bookItems[i].score = array.getJSONObject(i).getInt(
								"packOrder");
						try {
							bookItems[i].rating = Float.parseFloat(array
									.getJSONObject(i).getString("price"));
						} catch (NumberFormatException e) {
							bookItems[i].rating = 0.0F;
							e.printStackTrace();
						}
					}
					// The cache is replaced only when the array had at least one entry, so an
					// empty index keeps the existing chapters.
					if (bookItems != null && bookItems.length > 0)
						ChapterCache.getInstance(this, bookId).replaceChapters(
								bookItems);
				} catch (Exception e) {
				}
			}
		}
	}

	public static boolean isRunning() {
		return instance != null;
	}

	/**
	 * Returns the number of file entries written, or 0 if any step threw. In that case every file
	 * already written is deleted and marked not downloaded again.
	 */
	private int unzipBook(String zipPath, String savePath) {
		int count = 0;
		FileInputStream fis = null;
		ZipInputStream zis = null;
		Vector<String> vector = new Vector<String>();

		try {
			fis = new FileInputStream(zipPath);
			zis = new ZipInputStream(fis);
			ZipEntry zipEntry = null;
			// Entries are read in 20 KB blocks; each whole entry is collected in memory before it
			// is written to disk.
			byte[] data = new byte[20480];

			while ((zipEntry = zis.getNextEntry()) != null) {
				String zipName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					// Directory entry names end in a separator, which is trimmed before the folder
					// is created.
					zipName = zipName.substring(0, zipName.length() - 1);
					new File(savePath).mkdirs();
					entryFile(savePath, zipName).mkdir();
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream out = new DataOutputStream(baos);
					new File(savePath).mkdirs();
					String fileName = zipName;
					// The extension is replaced by ".iyd2" when a dot exists past the first
					// character, so "12.txt" becomes "12.iyd2"; a name without such a dot is kept
					// as it is.
					int index = fileName.lastIndexOf('.');
					if (index > 0) {
						fileName = fileName.substring(0, index);
						fileName = fileName + ".iyd2";
					}
					File file = entryFile(savePath, fileName);

					file.createNewFile();
					vector.add(savePath + File.separator + fileName);

					FileOutputStream outputStream = new FileOutputStream(file);
					try {

					// Entries ending in bookinfo, list or chapters are stored as they are, while
					// every other entry has each read block passed through
					// ReaderPasswordStore.decryptBytes before it is written.
					boolean isSpecialFile = fileName.endsWith("bookinfo.iyd2")
							|| fileName.endsWith("list.iyd2")
							|| fileName.endsWith("chapters.iyd2");
					boolean needDecrypt = isSpecialFile ? false : true;

					int n = 0;
					while ((n = zis.read(data)) != -1) {
						if (needDecrypt)
							ReaderPasswordStore.decryptBytes(data, 0L);
						out.write(data, 0, n);
					}

					if (needDecrypt) {
						writeLog(savePath,
								"dsunzip"
										+ fileName);
					}

					outputStream.write(baos.toByteArray());
					outputStream.flush();
					} finally {
						outputStream.close();
					}
					out.close();
					baos.close();

					// The chapter id is the name up to its first dot, e.g. "12.iyd2" gives "12",
					// and it is marked as downloaded in the cache of the book held in
					// BookDownLoad.bookId.
					int index2 = fileName.indexOf(".");
					fileName = index2 > -1 ? fileName.substring(0, index2)
							: fileName;
					ChapterCache.getInstance(this, BookDownLoad.bookId)
							.updateDownloadState(fileName, "1");

					count++;
					// Reports progress as message 1 with arg2 set to the number of files written
					// so far.
					handler.obtainMessage(1, 0, count).sendToTarget();
				}
			}
			zis.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
			for (int i = 0; i < vector.size(); i++) {
				File f = new File(vector.elementAt(i));
				f.delete();

				String idString = new File(vector.elementAt(i)).getName();
				int index = idString.indexOf(".");
				idString = index > -1 ? idString.substring(0, index)
						: idString;
				ChapterCache.getInstance(this, BookDownLoad.bookId)
						.updateDownloadState(idString, "0");
			}
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return count;
	}

	/**
	 * Resolves both paths canonically and throws unless the entry lands in savePath or below it.
	 * For example, "../x" resolves outside the folder, and the IOException it throws sends
	 * unzipBook into its cleanup branch.
	 */
	private static File entryFile(String savePath, String name)
			throws IOException {
		String basePath = new File(savePath).getCanonicalPath();
		File target = new File(savePath + File.separator + name);
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target folder: " + name);
		}
		return target;
	}

	public static DownLoadService getInstance() {
		return instance;
	}

	/**
	 * Returns the part after the last backslash, first dropping any trailing backslashes; e.g.
	 * "a\b\" gives "b". Names without a backslash, including ones with forward slashes, are
	 * returned unchanged, and null gives null.
	 */
	private String getFileName(String fileName) {
		if (fileName == null)
			return null;
		else {
			if (fileName.indexOf("\\") != -1) {
				if (fileName.endsWith("\\")) {
					fileName = fileName.substring(0, fileName.length() - 1);
					fileName = getFileName(fileName);
				} else {
					fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);
				}
			}
		}
		return fileName;
	}

	/**
	 * Returns true only when the user already has a row for the book with sortid 1; that row gets
	 * the new folder path and status, and insertBook then adds nothing.
	 */
	private boolean updateBookIfExists(BookInfo bookInfo) {
		String[] strs = new String[2];
		strs[0] = bookInfo.bookId;
		strs[1] = UserSettings.getUserName();
		boolean result = true;
		BookshelfStore bookshelfStore = BookshelfStore.getInstance(this);
		bookshelfStore.openWritable();
		Cursor cursor = bookshelfStore
				.rawQuery(
						"SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;",
						strs);
		if (cursor.moveToFirst()) {
			String[] strs1 = new String[4];
			strs1[0] = BookCityHelper.booksPath + bookInfo.bookId + ".iyd/";
			strs1[1] = bookInfo.status;
			strs1[2] = bookInfo.bookId;
			strs1[3] = UserSettings.getUserName();
			bookshelfStore
					.execSql(
							"UPDATE mybooks SET url=?,bookstatus=? WHERE bookid=? and userid=?;",
							strs1);
			cursor.close();
			bookshelfStore.close();
		} else {
			cursor.close();
			bookshelfStore.close();
			result = false;
		}
		return result;
	}

	private void stopDownloads() {
		broadcastStatus(null, 0, 7);
		stopSelf();
	}

	/**
	 * Deletes the user's sortid-1 row for the book only while the book folder holds no numerically
	 * named chapter file, so partly downloaded books stay on the shelf.
	 */
	final void removeBook(String bookId) {
		if (!hasChapterFiles(bookId)) {
			BookshelfStore bookshelfStore = BookshelfStore.getInstance(this);
			bookshelfStore.openWritable();
			Cursor cursor = bookshelfStore
					.rawQuery(
							"SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid = ?;",
							new String[] { bookId,
									UserSettings.getUserName() });
			if (cursor.moveToFirst()) {
				String[] strs1 = new String[2];
				strs1[0] = "" + cursor.getInt(cursor.getColumnIndex("_id"));
				strs1[1] = UserSettings.getUserName();
				bookshelfStore.execSql(
						"DELETE FROM mybooks WHERE _id=? and userid=?;", strs1);
			}
			cursor.close();
			bookshelfStore.close();
		}
	}

	/**
	 * Appends one timestamped line to filePath + ".downloadlog"; unzipBook passes a folder ending
	 * in a separator, so the log ends up inside that folder.
	 */
	private boolean writeLog(String filePath, String log) {
		boolean flag;
		flag = false;
		if (filePath != null && log != null) {
			File file = new File(filePath);
			if (!file.exists())
				file.mkdirs();
			String logName = filePath + ".downloadlog";
			File logFile = new File(logName);
			// rotate the log into a single backup once it grows too large
			if (logFile.exists()
					&& logFile.length() > 1000L * (long) (21 + log.length())) {
				File bakFile = new File(logName + ".bak");
				if (bakFile.exists())
					bakFile.delete();
				logFile.renameTo(bakFile);
				logFile = new File(logName);
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(logFile, true);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"[yy/MM/dd_HH:mm:ss] ");
				fos.write((dateFormat.format(new Date(System
						.currentTimeMillis())) + log + "\n").getBytes());
				fos.flush();
				fos.close();
				flag = true;

			} catch (FileNotFoundException e) {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException ex) {
					}
				}
				flag = false;
			} catch (IOException e) {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException ex) {
					}
				}
				flag = false;
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException ex) {
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Advances to the next task; past the end it broadcasts status 7 and stops the service. A task
	 * is marked 0 (running) when it starts.
	 */
	final void startNextTask() {
		currentIndex++;
		if (tasks != null) {
			if (currentIndex >= tasks.size()) {
				stopDownloads();
			} else {
				DownloadTask task = (DownloadTask) tasks.get(currentIndex);
				task.status = 0;
				tasks.set(currentIndex, task);
				String path =  BookCityHelper.booksPath + task.book.bookId + ".iyd/" + "zip";

				// Cloud tasks are saved under the last backslash segment of the book name and get
				// no shelf row here; other tasks download to ".iyd/zip" and are put on the shelf
				// before the request is sent.
				if ("cloud".equals(task.type)) {
					path = BookCityHelper.booksPath + task.book.bookId + ".iyd/"
							+ getFileName(task.book.bookName);
				} else {
					insertBook(task.book);
				}
				downloader.sendRequestTagged(task.url, 0, path);
				broadcastStatus(task.book, task.progress, 0);
			}
		}
	}

	/**
	 * Returns true as soon as one file in the book folder has a numeric name. A null or empty id,
	 * a missing folder or an empty folder gives false.
	 */
	private boolean hasChapterFiles(String bookId) {
		boolean result = false;
		if (bookId != null && !bookId.equals("")) {
			File file = new File(BookCityHelper.booksPath + bookId + ".iyd/");
			if (file.exists() && file.isDirectory()) {
				File[] chapterFiles = file.listFiles();
				if (chapterFiles != null && chapterFiles.length != 0) {
					for (int i = 0; i < chapterFiles.length; ++i) {
						try {
							// A file counts as a chapter only if its name up to the first dot parses as an int.
							String name = chapterFiles[i].getName();
							int dot = name.indexOf('.');
							Integer.parseInt(dot > -1 ? name.substring(0, dot) : name);
							result = true;
							break;
						} catch (NumberFormatException e) {
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the index of the first task for bookId, or -1 when there is none or the list was
	 * never created.
	 */
	private int indexOfTask(String bookId) {
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); i++)
				if (((DownloadTask) tasks.get(i)).book.bookId.equals(bookId))
					return i;
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * True when the chapterlist table has at least one row for this book and the current user.
	 */
	private boolean hasChapterList(String bookId) {
		boolean result = true;
		String[] strs = new String[2];
		strs[0] = bookId;
		strs[1] = UserSettings.getUserName();
		BookshelfStore bookshelfStore = BookshelfStore.getInstance(this);
		bookshelfStore.openWritable();
		Cursor cursor = bookshelfStore.rawQuery(
				"SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid DESC;",
				strs);
		if (cursor.moveToFirst())
			cursor.close();
		else {
			cursor.close();
			result = false;
		}
		return result;
	}

	private void updateBookTime(String bookId) {
		String[] strs = new String[3];
		strs[0] = System.currentTimeMillis() + "";
		strs[1] = bookId;
		strs[2] = UserSettings.getUserName();
		BookshelfStore bookshelfStore = BookshelfStore.getInstance(this);
		bookshelfStore.openWritable();

		bookshelfStore.execSql(
				"UPDATE mybooks SET date=? where bookid=? and userid=?;", strs);
		bookshelfStore.close();
	}

	/**
	 * Reads the file with a single read into a buffer sized to its length and decodes it with the
	 * platform charset. A missing file or a read error gives null.
	 */
	private String readFileText(String chapterIndexPath) {
		String content = null;

		File eContentFile = new File(chapterIndexPath);
		if (eContentFile.exists()) {
			byte[] buffer = new byte[(int) eContentFile.length()];
			try {
				InputStream is = new FileInputStream(eContentFile);

				is.read(buffer);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return content;
			}
			content = new String(buffer);
		}
		return content;
	}

	/**
	 * Returns 0 when the task is queued, 3 for a null intent, 1 when the book extra is missing, 2
	 * when the url is missing and 4 when the book is already in the list. New tasks start with
	 * status 8 and progress 0.
	 */
	public int addTask(Intent intent) {
		int b = 0;
		if (null == intent)
			b = 3;
		else {

			if (tasks == null) {
				tasks = new ArrayList();
			}

			DownloadTask downloadTask = new DownloadTask(this);
			downloadTask.book = (BookInfo) intent.getSerializableExtra("book");
			downloadTask.url = intent.getStringExtra("url");
			downloadTask.type = intent.getStringExtra("type");
			downloadTask.status = 8;
			downloadTask.progress = 0;
			if (downloadTask.book == null) {
				System.out.println("任务添加失败，图书信息读取失败");
				b = 1;
			} else {
				if (downloadTask.url == null) {
					System.out.println("任务添加失败，下载地址读取失败");
					b = 2;
				} else if (!isTaskQueued(downloadTask.book.bookId)) {
					tasks.add(downloadTask);
					pendingCount++;
				} else {
					b = 4;
				}
			}
		}
		return b;
	}

	public List getTasks() {
		return tasks;
	}

	/**
	 * Finished and cancelled tasks stay in the list, so their bookIds still count here unless
	 * cancelTask removed a task that had not started.
	 */
	public boolean isTaskQueued(String bookId) {
		boolean result = false;
		if (bookId != null && tasks != null && tasks.size() > 0)
			for (int i = 0; i < tasks.size(); i++) {
				if (bookId.equals(((DownloadTask) tasks.get(i)).book.bookId))
					return true;
			}

		return result;
	}

	/**
	 * The running task's request is dropped without an answer (cancelRequest would answer it
	 * with a failure, which DownloadHandler would count against the next task), and the queue
	 * moves on. A task not yet started is simply removed.
	 */
	public void cancelTask(String bookId) {
		int i = indexOfTask(bookId);
		if (i != -1) {
			DownloadTask downloadTask = (DownloadTask) tasks.get(i);
			if (i == currentIndex || downloadTask.status == 0) {
				downloader.cancelAll();
				finishedCount++;
				downloadTask.status = 6;
				tasks.set(i, downloadTask);
				broadcastStatus(downloadTask.book, downloadTask.progress, 6);
				if (!"cloud".equals(downloadTask.type)) {
					removeBook(downloadTask.book.bookId);
				}
				startNextTask();
			} else {
				tasks.remove(i);
				pendingCount--;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The queue reports every request result to the shared handler.
		downloader = new NetRequestQueue(this, handler, 1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		boolean idle = tasks == null || currentIndex < 0
				|| currentIndex >= tasks.size();
		int before = tasks == null ? 0 : tasks.size();
		addTask(intent);
		// Each start queues the intent's task. Only an idle queue is started, at the first task
		// not yet run.
		if (idle) {
			// First start: tasks is null, before is 0, min(0, -1) = -1, and startNextTask moves to
			// index 0. After three tasks have finished, currentIndex is 3 and before is 3, so
			// min(3, 2) = 2 and the new task at index 3 runs next.
			currentIndex = Math.min(currentIndex, before - 1);
			startNextTask();
		}
	}
}
