/*
 * Syncs manual bookmarks in two halves. buildUploadBody loads the user's pending changes from
 * Cloud_manual_bookmark into the bookmarks field and sends them with the stored version.
 * handleDownload parses the server reply and, when its flag is 1, starts a
 * ManualBookmarkSyncThread with the server records and version. syncBookmarks applies such a list
 * to the local bookmark store, clears the pending rows and stores the new version. buildUploadBody
 * must run before a reply is applied, because server records matching a loaded pending change are
 * skipped. Outcomes reach the UI handler as message 152, with arg1 1 for success and 2 for
 * failure.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualBookmarkSync
{
	// 修改后的版本号
	private int serverVersion;
	// 同步类型，表示成功与否
	private int flag;
	// 同步操作数据
	private List bookmarks = null;
	// 上下文
	private Context context = null;
	// 数据库操作接口
	private CloudDatabase dbHelper = null;
	// 消息回复处理器
	private Handler replyHandler = null;

	/**
	 * dbHelper comes from the CloudDatabase singleton, and every query below is scoped to
	 * UserSettings.getUserName().
	 */
	public ManualBookmarkSync(Context context)
	{
		this.bookmarks = null;
		this.context = null;
		this.dbHelper = null;
		this.replyHandler = null;
		this.context = context;
		this.dbHelper = CloudDatabase.getInstance(this.context);
	}

	/**
	 * 上传书签变动记录
	 * @param bookmarks
	 * @return
	 */
	private String buildUploadJson(List bookmarks) {
		// Null or empty input yields "[]"; a record whose JSON put throws is left out while the
		// others are kept.
		JSONArray array = new JSONArray();
		if ((bookmarks != null) && (bookmarks.size() > 0)) {
			for (int i = 0; i < bookmarks.size(); i++) {
				BookmarkRecord record = (BookmarkRecord) bookmarks.get(i);
				JSONObject obj = new JSONObject();
				try {
					obj.put("resourceId", record.bookId);
					// keyword is cut to its first 32 characters, so a 40-character desc is sent as
					// characters 0 to 31; shorter text is sent whole.
					obj.put("keyword", (record.desc.length() < 32) ? record.desc : record.desc.substring(0, 32));
					obj.put("chapterId", record.chapterId);
					obj.put("chaptOffset", record.point);
					obj.put("action", record.action + "");
					obj.put("localCDate", record.createTime);
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return array.toString();
	}

	/**
	 * 解析服务器同步数据
	 * @param result
	 * @return
	 */
	private List parseDownloadJson(String result) {
		List list = null;
		// flag is reset first, so a null or empty reply returns null with flag 0. A parse error
		// also leaves flag 0, though records read before the error stay in the list. For example,
		// a reply with flag 1, serSynVersion 7 and two bookLabel entries gives two records and
		// sets serverVersion to 7.
		flag = 0;
		if (((result != null) && !"".equals(result))) {
			list = new ArrayList();
			try {
				JSONObject obj = new JSONObject(result);
				flag = obj.getInt("flag");
				serverVersion = obj.getInt("serSynVersion");
				JSONArray labelArray = obj.getJSONArray("bookLabel");
				if (labelArray != null && labelArray.length() > 0) {
					for (int i = 0; i < labelArray.length(); i++) {
						JSONObject labelJson = labelArray.getJSONObject(i);
						BookmarkRecord record = new BookmarkRecord();
						record.bookId = labelJson.getString("resourceId");
						record.desc = labelJson.getString("keyword");
						record.chapterId = labelJson.getString("chapterId");
						record.point = labelJson.getLong("chaptOffset");
						// The server's "status" becomes the record's action, which syncBookmarks
						// reads as "deleted" or "added".
						record.action = labelJson.getString("status");
						record.createTime = labelJson.getLong("localCDate");
						list.add(record);
					}
				}
			} catch (JSONException e) {
				flag = 0;
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * @param bookmarks
	 * @param cloudVersion
	 */
	private void startUploadThread(List bookmarks, int cloudVersion) {
		ManualBookmarkSyncThread thread = new ManualBookmarkSyncThread(this, bookmarks, cloudVersion);
		thread.start();
	}

	/**
	 * 通知同步线程，同步结果
	 * @param result
	 */
	private void sendResult(boolean result) {
		if (replyHandler != null) {
			Message msg = replyHandler.obtainMessage();
			msg.what = 152;
			if (result)
				msg.arg1 = 1;
			else
				msg.arg1 = 2;
			msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

	/**
	 * 比较两条记录是否指向同一书籍、章节和位置
	 * @param first
	 * @param second
	 * @return
	 */
	public static boolean isSameRecord(BookmarkRecord first,
			BookmarkRecord second)
	{
		// 两个都为null时视为相同
		if ((first == null) && (second == null))
			return true;
		else if ((first != null) && (second != null))
		{
			// Only book, chapter and point are compared, so two records that differ only in desc,
			// action or time count as the same.
			if (!(first.bookId.equals(second.bookId))) {
				return false;
			} else if (!(first.chapterId.equals(second.chapterId))) {
				return false;
			} else {
				return (first.point == second.point);
			}
		} else {
			return false;
		}
	}

	private boolean updateVersion(String name, int version) {
		String[] args = new String[3];
		args[0] = ("" + version);
		args[1] = UserSettings.getUserName();
		args[2] = name;
		
		return dbHelper.execSql(
				"UPDATE Cloud_version SET version=? WHERE userid=? AND name=?",
				args);
	}

	private boolean saveToShelf(Bookmark bookmark) {
		if (bookmark == null)
			return false;
	
		// Returns true for any non-null bookmark, whatever deleteMatching does; the 100 matches
		// the type syncBookmarks stamps on server records.
		BookmarkDb.getInstance().deleteMatching(bookmark, 100);
		
		return true;
	}

	private boolean insertVersion(String name, int version) {
		String[] args = new String[3];
		// Arguments follow the placeholders: user, name, then version, whereas updateVersion puts
		// the version first.
		args[0] = UserSettings.getUserName();
		args[1] = name;
		
		args[2] = (version + "");
		return dbHelper
				.execSql(
						"INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)",
						args);
	}

	/**
	 * 从服务器获取数据至下载本地
	 * @param cloudItems
	 * @param cloudVersion
	 * @return
	 */
	boolean syncBookmarks(List cloudItems, int cloudVersion) {
		List addItems = new ArrayList();
		boolean isSucceed = true;
		// Server records matching a pending local change are skipped, so the local change sent
		// this round stands. The rest are stamped type 100; deletions are applied at once,
		// additions are collected, and any other action is ignored.
		if(cloudItems != null && cloudItems.size() > 0){
			for (Iterator iterator = cloudItems.iterator(); iterator.hasNext();) {
				BookmarkRecord record = (BookmarkRecord)iterator.next();
				if(!isInCloudList(record)) {
					record.type = 100;
					if ("deleted".equals(record.action))
						isSucceed = saveToShelf(toLocalBookmark(record));
					else if ("added".equals(record.action)) {
						addItems.add(record);
					}
					if (!isSucceed) 
						break;
				}
			}
		}
		
		if (isSucceed && addItems.size() > 0) {
			// Additions are sorted by book id so each book's records sit together. With ids A, A,
			// B, the loop clears A's files on reaching B and clears B's after the loop, once per
			// book.
			new ListSorter().sortList(addItems, "getBookId", null);
			String bookId = ((BookmarkRecord) addItems.get(0)).bookId;
			for (Iterator iterator1 = addItems.iterator(); iterator1.hasNext();) {
				BookmarkRecord record = (BookmarkRecord) iterator1.next();
				isSucceed = existsLocally(toLocalBookmark(record));
				// The first failed save returns false at once, before the pending rows are cleared
				// or the version is stored.
				if(isSucceed == false ) {
					return false;
				}
				if(bookId.equals(record.bookId)) 
					continue;
				BookmarkSync.clearBijiFiles(bookId);
				bookId = record.bookId;
			}
			BookmarkSync.clearBijiFiles(bookId);
		}
		
		// Pending rows are cleared only if this round loaded local changes, and then the server
		// version is stored; every path that reaches this point calls sendResult.
		if (isSucceed && bookmarks != null && bookmarks.size() > 0) {
			isSucceed = clearBookmarks();
		}
		if (isSucceed) {
			isSucceed = syncBookmarkVersion(cloudVersion);
		}
		sendResult(isSucceed);
		
		return isSucceed;
	}

	/**
	 * 本地没有匹配的书签时保存到本地
	 * @param bookmark
	 * @return
	 */
	private boolean existsLocally(Bookmark bookmark) {
		boolean result = true;
		if (bookmark == null) {
			result = false;
		} else {
			// A bookmark already present counts as success without saving; otherwise it is saved,
			// and only a -1 from saveBookmark counts as failure.
			if (!(removeLocalBookmark(bookmark))) {
				// 保存书签
				if(BookmarkDb.saveBookmark(bookmark) == -1){
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 判断是否在本地待上传的记录中
	 * @param record
	 * @return
	 */
	private boolean isInCloudList(BookmarkRecord record) {
		boolean result = false;
		if (record == null) {
			result = false;
		} else if(bookmarks == null || bookmarks.size() <= 0) {
			result = false;
		} else {
			// Linear scan over the records loaded by the last buildUploadBody, compared with
			// isSameRecord.
			Iterator it = bookmarks.iterator();
			for(;it.hasNext();){
				BookmarkRecord itemRecord = (BookmarkRecord)it.next();
				if(isSameRecord(itemRecord, record)){
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private Cursor queryManualBookmarks() {
		String[] args = new String[1];
		args[0] = UserSettings.getUserName();
		return dbHelper.query(
				"SELECT * FROM Cloud_manual_bookmark WHERE userId=?", args);
	}

	/**
	 * 将同步记录转换为本地书签
	 * @param record
	 * @return
	 */
	private static Bookmark toLocalBookmark(BookmarkRecord record) {
		if(record == null) return null;
		// The record's bookId is turned into a book directory, the cloud chapter id and point go
		// to the cloud-specific fields, and createTime is carried over.
		Bookmark bookmark = new Bookmark(CloudSync.getBookDir(record.bookId),
				0, "", record.desc, 0L);
		bookmark.type = record.type;
		bookmark.chapterIdCloud = record.chapterId;
		bookmark.pointCloud = record.point;
		bookmark.createTime = record.createTime;
		return bookmark;
	}

	public boolean syncBookmarkVersion(int cloudVersion) {
		String[] args = new String[2];
		args[0] = UserSettings.getUserName();
		args[1] = "manualBookMark";
		boolean result = false;
		
		Cursor cursor = dbHelper.query(
				"SELECT * FROM Cloud_version WHERE userid=? AND name=?", args);
		// Upsert of the "manualBookMark" row: a null cursor or a missing row inserts, and an
		// existing row is updated.
		if (cursor == null) {
			result = insertVersion("manualBookMark", cloudVersion);
		} else {
			if (cursor.moveToFirst())
				result = updateVersion("manualBookMark", cloudVersion);
			else {
				result = insertVersion("manualBookMark", cloudVersion);
			}
			cursor.close();
		}
		return result;
	}

	public boolean deleteBookmark(BookmarkRecord record) {
		boolean result = false;
		if (record != null) {
			String[] args = new String[5];
			args[0] = UserSettings.getUserName();
			args[1] = record.bookId;
			args[2] = record.chapterId;
			args[3] = ("" + record.point);
			args[4] = record.action;
			
			// All five columns must match, so a row at the same position but with a different
			// action is kept.
			result = dbHelper
					.execSql(
							"DELETE FROM Cloud_manual_bookmark WHERE userId=? AND bookId=? AND chapterId=? AND chapterPoint=? AND action=?",
							args);
		}
		return result;

	}

	public boolean removeLocalBookmark(Bookmark bookmark) {
		if (bookmark == null) {
			return false;
		}
		return BookmarkDb.getInstance().hasMatching(bookmark);
	}

	/**
	 * 同步标签回传数据解析
	 * @param result
	 * @param replyHandler
	 * @return 同步成功与否
	 */
	public boolean handleDownload(String result, Handler replyHandler) {
		boolean isSucceed = false;
		// The handler is stored before the worker starts so that sendResult can reach it; a null
		// reply returns false and leaves the stored handler unchanged.
		if (result != null) {
			CloudSync.logCloud("下行：" + result);
			this.replyHandler = replyHandler;
			// 解析云端同步数据
			List cloudList = parseDownloadJson(result);
			// True only means the worker thread was started; the reply's records are applied
			// outside this call.
			if (flag == 1) {
				startUploadThread(cloudList, serverVersion);
				
				isSucceed = true;
			}
		}
		return isSucceed;
	}

	/**
	 * 构建上传需要的数据包
	 * @return
	 */
	public byte[] buildUploadBody() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(CloudSync.buildRequestParams(context, 152));
		
		// The version is read before the pending rows, and -1 is sent when no version row exists
		// yet.
		buffer.append("&cliSynVersion=").append(getVersion());
		// The loaded rows stay in the bookmarks field for isInCloudList and syncBookmarks to use
		// when the reply is applied.
		bookmarks = loadManualBookmarks();
		buffer.append("&labels=").append(CloudSync.bodyJson(buildUploadJson(bookmarks)));
		CloudSync.logCloud("上行：" + buffer.toString());
		
		return buffer.toString().getBytes();
	}
	
	/**
	 * 获取云同步版本号
	 * @return
	 */
	public int getVersion() {
		String[] args = new String[2];
		args[0] = UserSettings.getUserName();
		args[1] = "manualBookMark";
		
		// Stays -1 when the row is missing or its version column cannot be read.
		int result = -1;
		Cursor cursor = dbHelper.query(
				"SELECT * FROM Cloud_version WHERE userid=? AND name=?", args);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {
					result = cursor.getInt(cursor.getColumnIndex("version"));
				} catch (Exception e) {
				}
			}
			cursor.close();
		}
		return result;
	}

	public boolean insertBookmark(BookmarkRecord bookmark) {
		boolean result = false;
		if (bookmark != null) {
			// Eight values in column order; point, type and createTime are stored as decimal
			// strings.
			String[] args = new String[8];
			args[0] = UserSettings.getUserName();
			args[1] = bookmark.bookId;
			args[2] = bookmark.chapterId;
			args[3] = (bookmark.point + "");
			args[4] = (bookmark.type + "");
			args[5] = bookmark.desc;
			args[6] = (bookmark.createTime + "");
			args[7] = bookmark.action;
			result = dbHelper
					.execSql(
							"INSERT INTO Cloud_manual_bookmark (userId,bookId,chapterId,chapterPoint,type,desc,createTime,action) VALUES(?,?,?,?,?,?,?,?)",
							args);
		}
		return result;
	}

	public List loadManualBookmarks() {
		List list = new ArrayList();
		Cursor cursor = queryManualBookmarks();
		if (cursor != null) {
			// A row that fails to read is logged and skipped, and a null cursor gives an empty
			// list rather than null.
			while (cursor.moveToNext()) {
				try {
					BookmarkRecord record = new BookmarkRecord();
					record.bookId = cursor.getString(cursor
							.getColumnIndex("bookId"));
					record.chapterId = cursor.getString(cursor
							.getColumnIndex("chapterId"));
					record.point = cursor.getLong(cursor
							.getColumnIndex("chapterPoint"));
					record.type = cursor.getInt(cursor.getColumnIndex("type"));
					record.desc = cursor
							.getString(cursor.getColumnIndex("desc"));
					record.createTime = cursor.getLong(cursor
							.getColumnIndex("createTime"));
					record.action = cursor.getString(cursor
							.getColumnIndex("action"));
					list.add(record);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return list;
	}

	public boolean existsBookmark(BookmarkRecord bookmark) {
		boolean result = false;
		if (bookmark != null) {
			String[] args = new String[5];
			args[0] = UserSettings.getUserName();
			args[1] = bookmark.bookId;
			args[2] = bookmark.chapterId;
			args[3] = (bookmark.point + "");
			args[4] = bookmark.action;
			Cursor cursor = dbHelper
					.query("SELECT * FROM Cloud_manual_bookmark WHERE userId=? AND bookId=? AND chapterId=? AND chapterPoint=? AND action=?",
							args);
			// True only when at least one row matches all five values; the cursor is closed on
			// both paths.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = true;
					cursor.close();
				} else {
					cursor.close();
				}
			}
		}
		return result;
	}

	public boolean clearBookmarks() {
		String[] args = new String[1];
		args[0] = UserSettings.getUserName();
		// Removes every pending row of the current user, including any written after
		// buildUploadBody loaded the list.
		return dbHelper.execSql(
				"DELETE FROM Cloud_manual_bookmark WHERE userId=?", args);
	}

}
