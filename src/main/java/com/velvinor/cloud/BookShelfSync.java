package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.StringTrimmer;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the cloud shelf and the local mybooks table in step. Request type 140 downloads the shelf
 * and 147 uploads pending actions. Both paths apply server records on a SyncThread.
 */
public class BookShelfSync {

	Context m_cContext = null;
	
	private CloudDatabase m_managerCloudInfo = null;
	
	NetRequestQueue m_netClient = null;

	private int m_nFlag;
	private int m_nServerVersion;
	private List m_actions = null;
	boolean m_downloading = false;
	boolean m_uploading = false;
	List m_coverlist = new ArrayList();
	boolean m_coverUploading = false;
	
	private Handler m_requestHandler = null;

	private final Handler mHandler = new SyncHandler(this, Looper.getMainLooper());

	public BookShelfSync(Context paramContext) {
		m_cContext = paramContext;
		m_managerCloudInfo = CloudDatabase.getInstance(m_cContext);
		m_netClient = new NetRequestQueue(m_cContext, mHandler);
	}

	/**
	 * Sends the lowest version of all shelf menus, so the server returns changes since the oldest
	 * one. With no menus this is -1.
	 */
	public byte[] buildDownloadRequest() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append(
				CloudSync.buildRequestParams(this.m_cContext,
						140)).append(
				"&cliSynVersion=");
		localStringBuffer.append(new ShelfMenuSync(this.m_cContext).getMinVersion());
		String paramStr = localStringBuffer.toString();
		CloudSync.logCloud("上行：" + paramStr);
		return paramStr.getBytes();
	}

	/**
	 * Applies books only when the response has flag 1 and every menu version has been moved to
	 * serSynVersion first. It returns true only in that case. The handler is kept even when
	 * nothing starts.
	 */
	public boolean startDownload(String jsonStr, Handler handler) {
		boolean started = false;
		if (jsonStr != null) {
			CloudSync.logCloud("下行：" + jsonStr);
			this.m_requestHandler = handler;
			List<CloudBook> cloudBooks = parseBooks(jsonStr);
			int i = this.m_nFlag;
			started = false;
			if (1 == i) {
				ShelfMenuSync menuSync = new ShelfMenuSync(m_cContext);
				boolean isSave = menuSync.updateAllMenuVersions(m_nServerVersion);
				if (isSave) {
					startSyncThread(cloudBooks, m_nServerVersion,
							140);
					started = true;
				}
			}
		}
		return started;
	}

	/**
	 * This also sets m_nFlag and m_nServerVersion as a side effect. On a JSON error it returns the
	 * books parsed before the error. If the error comes before "flag" is read, the flag reads as 0.
	 * "length" is optional and reads as 0 when absent.
	 */
	public List parseBooks(String jsonStr) {
		if (jsonStr == null)
			return null;

		List<CloudBook> booksList = new ArrayList();
		this.m_nFlag = 0;
		try {
			JSONObject localJSONObject = new JSONObject(jsonStr);
			this.m_nServerVersion = localJSONObject.getInt("serSynVersion");
			this.m_nFlag = localJSONObject.getInt("flag");
			JSONArray localJSONArray = localJSONObject.getJSONArray("data");
			int i = localJSONArray.length();
			int j = 0;
			while (j < i) {
				JSONObject loops = localJSONArray.getJSONObject(j);
				CloudBook bsrec = new CloudBook();
				
				bsrec.uuid = loops.getString("uuid");
				bsrec.origin = loops.getString("origin");
				bsrec.title = loops.getString("title");
				bsrec.url = loops.getString("url");
				bsrec.resourceId = loops.getString("resourceId"); 
				bsrec.pic = loops.getString("pic"); 
				bsrec.isdelete = loops.getInt("isdelete"); 
				bsrec.sortId = loops.getInt("sortId"); 
				bsrec.cDate = loops.getLong("cDate"); 
				bsrec.length = loops.optLong("length"); 
				booksList.add(bsrec);
				
				j += 1;
			}
		} catch (JSONException ex) {
		}
		return booksList;
	}

	/**
	 * Runs on SyncThread, never on the main looper. serverVersion is the server version written to
	 * each book's menu.
	 */
	void applyBooks(List bookxList, int serverVersion) {
		if (bookxList != null) {
			CloudSync cloudSync = new CloudSync(m_cContext);
			ShelfMenuSync menuSync = new ShelfMenuSync(m_cContext);
			
			int i = bookxList.size();
			CloudBook shelfDataRecord = null;
			
			for (int j = 0; j < i; ++j) {
				shelfDataRecord = (CloudBook)bookxList.get(j);
				
				// An empty resourceId falls back to uuid. insertBook and saveCover use the same
				// rule, so all three use one key.
				String resourceId = "";
				if("".equals(shelfDataRecord.resourceId))
					resourceId = shelfDataRecord.uuid;
				else
					resourceId = shelfDataRecord.resourceId;
				
				boolean isdelete = shelfDataRecord.isdelete == 1;
				if(isdelete) {
					String act = getAction(resourceId);
					String actPend = getPendingAction(resourceId);
					
					// A server delete is skipped while the local row says "add" or the uploaded
					// snapshot says "del". The continue also skips the menu version update and
					// deleteShelfItem below, so that row stays queued.
					if (("add".equals(act)) || ("del".equals(actPend))) {
						continue;
					}
					
					deleteBook(resourceId);
					cloudSync.deleteBook(resourceId);
					
				} else {
					// Covers are queued only for newly inserted books.
					if(!isBookInMybooks(resourceId)) {
						insertBook(shelfDataRecord);
						saveCover(shelfDataRecord);
					} else if("buy".equals(shelfDataRecord.origin)){
						// 本地记录为收藏时，更新为云端的状态
						BookInfo info = BookDownLoad.loadBookInfo(m_cContext, resourceId);
						if(info != null && "favor".equals(info.status)) {
							updateBookStatus(resourceId, shelfDataRecord.origin);
						}
					}
				}
				
				// Runs for every record that was not skipped. Its local shelf row is then dropped
				// as handled.
				menuSync.updateMenuVersion(shelfDataRecord.sortId, serverVersion);
				deleteShelfItem(resourceId);
			}
		}
	}
	
	/**
	 * title holds the book id and path holds the cover url. loadCoverQueue reads them back the
	 * same way.
	 */
	private boolean insertCover(SyncRecord rec) {
		if (rec != null) {
			Object[] arrayOfObject = new Object[3];
			arrayOfObject[0] = UserSettings.getUserName();
			arrayOfObject[1] = rec.title;
			arrayOfObject[2] = rec.path;
			return this.m_managerCloudInfo
					.execSql(
							"INSERT INTO Cloud_book_cover (userid,bookid,url) VALUES(?,?,?)",
							arrayOfObject);
		}

		return false;
	}
	
	/**
	 * All three columns must match, so only the row for this exact url goes.
	 */
	boolean deleteCover(SyncRecord rec) {
		if (rec != null) {
			Object[] arrayOfObject = new Object[3];
			arrayOfObject[0] = UserSettings.getUserName();
			arrayOfObject[1] = rec.title;
			arrayOfObject[2] = rec.path;
			return this.m_managerCloudInfo
					.execSql(
							"DELETE FROM Cloud_book_cover WHERE userid=? AND bookid=? AND url=?",
							arrayOfObject);
		}

		return false;
	}

	/**
	 * The item list is kept in m_actions for startUpload and getPendingAction. buildSortParams
	 * sorts that list in place before buildActionJson runs. The actions JSON therefore comes out
	 * in sortId order too.
	 */
	public byte[] buildUploadRequest() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append(
				CloudSync.buildRequestParams(this.m_cContext,
						147)).append(
				"&cliSynParam=");
		List shelfDataArray = loadShelfItems();
		m_actions = shelfDataArray;
		localStringBuffer.append(buildSortParams(shelfDataArray));
		localStringBuffer.append("&actions=").append(
				buildActionJson(shelfDataArray).replace("&", "\\u0026"));
		String paramStr = localStringBuffer.toString();
		CloudSync.logCloud("上行：" + paramStr);
		return paramStr.getBytes();
	}
	
	/**
	 * The path field is filled from the action column and the action field from the path column.
	 * The whole class reads the action verb from path. insertShelfItem writes them back the same
	 * crossed way. A row whose columns cannot be read is dropped without notice.
	 */
	private List loadShelfItems() {
		ArrayList<ShelfDataRecord> localArrayList = new ArrayList();
		Cursor localCursor = queryShelfData();
		ShelfDataRecord shelfDataRecord = null;

		if (localCursor != null) {
			while (localCursor.moveToNext()) {
				try {
					shelfDataRecord = new ShelfDataRecord();
					shelfDataRecord.resId = localCursor.getString(localCursor
							.getColumnIndexOrThrow("resId"));
					shelfDataRecord.resName = localCursor.getString(localCursor
							.getColumnIndexOrThrow("resName"));
					shelfDataRecord.path = localCursor.getString(localCursor
							.getColumnIndexOrThrow("action"));
					shelfDataRecord.sortId = localCursor.getInt(localCursor
							.getColumnIndexOrThrow("sortId"));
					shelfDataRecord.action = localCursor.getString(localCursor
							.getColumnIndexOrThrow("path"));	
					
					localArrayList.add(shelfDataRecord);
				} catch (Exception localException) {
				}
			}
			localCursor.close();
		}

		return localArrayList;
	}
	
	private Cursor queryShelfData() {
		String[] arrayOfString = new String[1];
		arrayOfString[0] = UserSettings.getUserName();
		return this.m_managerCloudInfo
				.query(
						"SELECT * FROM Cloud_shelfdata WHERE userid=?",
						arrayOfString);
	}
	
	/**
	 * "import" rows are kept locally but are never sent as actions.
	 */
	private String buildActionJson(List actionArray) {
		JSONArray localJSONArray = new JSONArray();
		ShelfDataRecord actionItem = null;
		if (actionArray == null)
			return localJSONArray.toString();

		int i = actionArray.size();
		for (int j = 0; j < i; ++j) {
			actionItem = (ShelfDataRecord) actionArray.get(j);
			if ("import".equals(actionItem.path))
				continue;

			try {
				JSONObject localJSONObject = new JSONObject();
				localJSONObject.put("resourceId", actionItem.resId);
				localJSONObject.put("act", actionItem.path);
				localJSONObject.put("resourceName", actionItem.resName);
				localJSONObject.put("sortId", actionItem.sortId);
				localJSONArray.put(localJSONObject);
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		}

		return localJSONArray.toString();
	}

	/**
	 * This needs the sort, because it writes one entry per run of equal sortIds. For example,
	 * sortIds 2,2,5 give entries for 2 and 5. k starts at 0, so a run with sortId 0 gets no entry.
	 * A menu that is not found sends cliSynVersion -1.
	 */
	private String buildSortParams(List actionArray) {
		JSONArray localJSONArray = new JSONArray();
		if (actionArray == null)
			return localJSONArray.toString();

		new ListSorter().sortList(actionArray, "getsortId", null);
		
		ShelfDataRecord actionItem = null;
		ShelfMenuSync shelfMenuSync = new ShelfMenuSync(this.m_cContext);
		int i = actionArray.size();
		int j = 0;
		int k = 0;
		while (j < i) {
			actionItem = (ShelfDataRecord) actionArray.get(j);
			if (!("import".equals(actionItem.path)))
				if (k != actionItem.sortId) {
					k = actionItem.sortId;

					JSONObject localJSONObject = new JSONObject();
					try {
						localJSONObject.put("sortId", actionItem.sortId);
						localJSONObject.put("cliSynVersion",
								shelfMenuSync.getMenuVersion(actionItem.sortId,
										-1));
						localJSONArray.put(localJSONObject);
					} catch (JSONException localJSONException) {
						localJSONException.printStackTrace();
					}
				}
				// The outer if has no braces and covers only the inner if, so this step always
				// runs.
				j += 1;
		}

		return localJSONArray.toString();
	}

	/**
	 * m_actions must already be set by buildUploadRequest. On flag 1 the uploaded non-import items
	 * are treated as accepted: their menu versions move to the server version and their rows are
	 * removed before server books are applied. "import" rows stay queued.
	 */
	public boolean startUpload(String json, Handler handler) {
		boolean started = false;
		if (json != null) {
			CloudSync.logCloud("下行：" + json);
			this.m_requestHandler = handler;
			List cloudBooks = parseBooks(json);
			int i = this.m_nFlag;
			started = false;
			if (1 == i) {
				ShelfMenuSync menuSync = new ShelfMenuSync(m_cContext);
				ShelfDataRecord actionItem = null;
				int actionCount = m_actions.size();
				for (int j = 0; j < actionCount; ++j) {
					actionItem = (ShelfDataRecord) m_actions.get(j);
					if (!"import".equals(actionItem.path)) {
						menuSync.updateMenuVersion(actionItem.sortId,
								m_nServerVersion);
						deleteShelfItem(actionItem.resId);
					}
				}
				startSyncThread(cloudBooks, m_nServerVersion,
						147);
				started = true;
			}
		}
		return started;
	}
	
	private void startSyncThread(List books, int version,
			int syncType) {
		// The argument order differs from this method's: type comes before list and version comes
		// last.
		Thread localThread = new SyncThread(this, syncType, books, version);
		localThread.start();
	}

	/**
	 * This reads the current database row, not the snapshot in m_actions.
	 */
	private String getAction(String resId) {
		ShelfDataRecord shelfDataRecord = getShelfItem(resId);
		if(shelfDataRecord == null)
			return null;
		else return shelfDataRecord.path;
		
	}
	
	/**
	 * This looks at the snapshot taken by the last buildUploadRequest and returns the first match
	 * by resId.
	 */
	private String getPendingAction(String resId) {
		if ((resId == null) || (this.m_actions == null)
				|| (this.m_actions.isEmpty()))
			return null;
		Iterator localIterator = this.m_actions.iterator();
		while (true) {
			if (!(localIterator.hasNext()))
				return null;
			ShelfDataRecord localShelfDataRecord = (ShelfDataRecord) localIterator
					.next();
			if (!(resId.equals(localShelfDataRecord.resId)))
				continue;
			return localShelfDataRecord.path;
		}
	}
	
	/**
	 * Returns false when the query throws, and also when there is no row.
	 */
	private boolean isBookInMybooks(String bookid) {
		boolean found = true;
		String[] arrayOfString = new String[2];
		arrayOfString[0] = bookid;
		arrayOfString[1] = UserSettings.getUserName();
		BookshelfStore bsStore = BookshelfStore.getInstance(m_cContext);
		bsStore.openWritable();
		Cursor cursor = bsStore.rawQuery("SELECT * FROM mybooks WHERE bookid=? and userid = ?;",
				arrayOfString);
		try {
			if (cursor.moveToFirst()) {
				cursor.close();
				bsStore.close();
			} else {
				cursor.close();
				bsStore.close();
				found = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			found = false;
		}
		return found;
	}

	/**
	 * The book's chapter list goes with it.
	 */
	private void deleteBook(String bookid) {
		Object[] arrayOfObject = new Object[2];
		arrayOfObject[0] = bookid;
		arrayOfObject[1] = UserSettings.getUserName();
		BookshelfStore bsStore = BookshelfStore.getInstance(m_cContext);
		bsStore.openWritable();
		bsStore.execSql("DELETE FROM mybooks WHERE bookid=? and userid=?;",
				arrayOfObject);
		bsStore.execSql("DELETE FROM chapterlist WHERE bookid=? and userid=?;",
				arrayOfObject);
		bsStore.close();
	}
	
	public boolean isInShelf(String resId) {
		boolean found = false;
		if (resId != null) {
			Cursor localCursor = queryShelfItem(resId);
			  if (localCursor != null) {
				if (localCursor.moveToFirst()) {
				  found = true;
				  localCursor.close();
				} else {
				  localCursor.close();
				}
			}
		}
		return found;
	}
	
	private Cursor queryShelfItem(String resId) {
		String[] arrayOfString = new String[2];
		arrayOfString[0] = UserSettings.getUserName();
		arrayOfString[1] = resId;
		return this.m_managerCloudInfo
				.query(
						"SELECT * FROM Cloud_shelfdata WHERE userid=? AND resId=?",
						arrayOfString);
	}

	/**
	 * This runs for every user action, whether it was uploaded, applied or skipped above.
	 */
	public boolean deleteShelfItem(String resId) {
		return this.m_managerCloudInfo
				.execSql(
						"DELETE FROM Cloud_shelfdata WHERE userid=? AND resId=?",
						new Object[] { UserSettings.getUserName(), resId });
	}

	/**
	 * Returns null when there is no row or a column cannot be read.
	 */
	public ShelfDataRecord getShelfItem(String resId) {
		if (resId != null) {
			Cursor localCursor = queryShelfItem(resId);

			if (localCursor != null) {
				if (localCursor.moveToFirst()) {
					try {
						ShelfDataRecord localShelfDataRecord = new ShelfDataRecord();
						localShelfDataRecord.resId = localCursor
								.getString(localCursor
										.getColumnIndexOrThrow("resId"));
						localShelfDataRecord.resName = localCursor
								.getString(localCursor
										.getColumnIndexOrThrow("resName"));
						localShelfDataRecord.path = localCursor
								.getString(localCursor
										.getColumnIndexOrThrow("action"));
						localShelfDataRecord.sortId = localCursor
								.getInt(localCursor
										.getColumnIndexOrThrow("sortId"));
						localShelfDataRecord.action = localCursor
								.getString(localCursor
										.getColumnIndexOrThrow("path"));	
						
						localCursor.close();
						return localShelfDataRecord;
					} catch (Exception localException) {
					}
				}
				localCursor.close();
			}
		}

		return null;
	}

	/**
	 * Only non-import rows count as pending upload work.
	 */
	public boolean hasShelfItems() {
		List shelfDataArray = loadShelfItems();
		if (shelfDataArray != null && shelfDataArray.size() > 0) {
			Iterator iterator = shelfDataArray.iterator();
			while (iterator.hasNext()) {
				ShelfDataRecord sdr = (ShelfDataRecord) iterator.next();
				if (!"import".equals(sdr.path)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasImportItems() {
		List shelfDataArray = loadShelfItems();
		if (shelfDataArray != null && shelfDataArray.size() > 0) {
			Iterator iterator = shelfDataArray.iterator();
			while (iterator.hasNext()) {
				ShelfDataRecord sdr = (ShelfDataRecord) iterator.next();
				if ("import".equals(sdr.path)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isSyncing() {
		return (this.m_downloading || this.m_uploading);
	}
	
	/**
	 * sortId is bound as a string. path goes to the action column and action to the path column,
	 * matching what loadShelfItems reads.
	 */
	public boolean insertShelfItem(ShelfDataRecord paramShelfDateRec) {
		if (paramShelfDateRec != null) {
			Object[] arrayOfObject = new Object[6];
			arrayOfObject[0] = UserSettings.getUserName();
			arrayOfObject[1] = paramShelfDateRec.resId;
			arrayOfObject[2] = paramShelfDateRec.resName;
			arrayOfObject[3] = paramShelfDateRec.sortId + "";
			arrayOfObject[4] = paramShelfDateRec.path;
			arrayOfObject[5] = paramShelfDateRec.action;
			return this.m_managerCloudInfo
					.execSql(
							"INSERT INTO Cloud_shelfdata (userid,resId,resName,sortId,action,path) VALUES(?,?,?,?,?,?)",
							arrayOfObject);
		}

		return false;
	}
	
	/**
	 * A book without a pic url gets no cover row.
	 */
	private void saveCover(CloudBook book) {
		SyncRecord syncRec = new SyncRecord();
		syncRec.title = ("".equals(book.resourceId)) ? book.uuid
				: book.resourceId;
		syncRec.path = book.pic;

		if(syncRec.path != null &&!syncRec.path.equals(""))
			insertCover(syncRec);
	}
	
	private void insertBook(CloudBook book) {
		if (book != null) {
			Object[] bObjs = new Object[15];
			String resourceId = "";
			if("".equals(book.resourceId))
				resourceId = book.uuid;
			else
				resourceId = book.resourceId;
			
			bObjs[0] = resourceId;
			bObjs[1] = getFileName(book.title);
			bObjs[2] = "佚名";
			bObjs[3] = book.origin;
			bObjs[4] = "1";
			bObjs[5] = book.url;
			// Favor books store date "0". Others store the cloud cDate.
			bObjs[6] = "favor".equals(book.origin) ? "0" : "" + book.cDate;
			bObjs[7] = UserSettings.getUserName();
			// The pinyin name is capped at 100 by toPinyin's limit argument.
			bObjs[8] = StringTrimmer.toPinyin(book.title, 100);
			bObjs[9] = "1";
			bObjs[10] = "";
			bObjs[11] = "";
			bObjs[12] = book.pic;
			bObjs[13] = book.sortId;
			bObjs[14] = "" + book.length;

			BookshelfStore bsStore = BookshelfStore.getInstance(m_cContext);
			bsStore.openWritable();
			bsStore.execSql(
					"INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,lastchapter,sortid,size) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					bObjs);
			bsStore.close();
		}
	}
	
	/**
	 * Trailing backslashes are stripped one at a time, then the last segment is kept. For example,
	 * "a\b\\" gives "b". Forward slashes are not treated as separators.
	 */
	private String getFileName(String path) {
		if (path == null)
			return null;
		else if (path.indexOf("\\") != -1) {
			if (path.endsWith("\\")) {
				return getFileName(path.substring(0, path.length() - 1));
			} else
				return path.substring(path.lastIndexOf("\\") + 1);
		} else
			return path;
	}
	
	private void updateBookStatus(String resourceId, String sType) {
		Object[] arrayOfObject = new Object[3];
		arrayOfObject[0] = sType;
		arrayOfObject[1] = resourceId;
		arrayOfObject[2] = UserSettings.getUserName();
		BookshelfStore bsStore = BookshelfStore.getInstance(m_cContext);
		bsStore.openWritable();
		bsStore.execSql(
				"UPDATE mybooks SET bookstatus=? WHERE bookid=? and userid=?;",
				arrayOfObject);
		bsStore.close();
	}		
	
	/**
	 * Appends only rows with _id above the last queued one, so calling it again adds no
	 * duplicates. With an empty queue it starts from -1 and loads all rows.
	 */
	private void loadCoverQueue() {
		int nId = 0;
		if (m_coverlist.size() > 0)
			nId = ((SyncRecord) m_coverlist.get(m_coverlist.size() - 1)).count;
		else
			nId = -1;
		String[] arrayOfString = new String[2];
		arrayOfString[0] = UserSettings.getUserName();
		arrayOfString[1] = nId + "";
		Cursor localCursor = m_managerCloudInfo
				.query(
						"SELECT * FROM Cloud_book_cover WHERE userid=? AND _id>? ORDER BY _id ASC",
						arrayOfString);
		if (localCursor != null) {
			SyncRecord record = null;
			while (localCursor.moveToNext()) {
				try {
					record = new SyncRecord();
					record.count = localCursor.getInt(localCursor
							.getColumnIndex("_id"));
					record.title = localCursor.getString(localCursor
							.getColumnIndexOrThrow("bookid"));
					record.path = localCursor.getString(localCursor
							.getColumnIndexOrThrow("url"));
					this.m_coverlist.add(record);
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}

			localCursor.close();
		}
	}
	
	/**
	 * Skips when there is no network, or on network type 1 when WLAN-only is set. m_coverUploading
	 * lets one request chain run at a time. SyncHandler sends the next requests.
	 */
	final void sendNextCover() {
		int networkType = CloudSync.getNetworkType(this.m_cContext);

		if (networkType == 0)
			return;

		if (networkType == 1) {
			SettingCloudSync localSettingCloudSync = new SettingCloudSync(
					this.m_cContext);
			if (localSettingCloudSync.isWlanOnly()) {
				return;
			}
		}

		loadCoverQueue();
		if (m_coverlist.size() > 0 && !this.m_coverUploading) {
			this.m_coverUploading = true;
			m_netClient.sendRequest(((SyncRecord) this.m_coverlist.get(0)).path, 1);
		}
	}

	/**
	 * This does nothing until startDownload or startUpload has stored a handler.
	 */
	void sendMessage(int msgNum, int param) {
		if (this.m_requestHandler == null) {
			return;
		}

		Message localMessage = this.m_requestHandler.obtainMessage();
		localMessage.what = msgNum;
		localMessage.arg1 = param;
		localMessage.arg2 = 0;
		localMessage.sendToTarget();
	}
}
