/*
 * Synchronizes the user's bookshelf with a cloud service: it builds request bodies and applies the
 * JSON replies to the local book and cloud databases. For a download, buildDownloadRequest sends
 * the lowest stored menu version. startDownload then parses the reply and, on flag 1, stamps every
 * menu and hands the books to a SyncThread, which runs applyBooks to insert, delete or update
 * mybooks rows. For an upload, buildUploadRequest snapshots the pending Cloud_shelfdata rows into
 * m_actions; after a flag-1 reply, startUpload clears those rows and applies the returned books
 * the same way. When the last sync thread ends, queued covers are requested one by one through
 * NetRequestQueue, and SyncHandler saves each answer on the main looper and sends the next
 * request.
 */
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

public class BookShelfSync {

	Context m_cContext = null;
	
	/**
	 * Holds the Cloud_shelfdata and Cloud_book_cover tables read and written in this class.
	 */
	private CloudDatabase m_managerCloudInfo = null;
	
	NetRequestQueue m_netClient = null;

	/**
	 * Set by parseBooks from the reply's flag; a sync starts only when it is 1.
	 */
	private int m_nFlag;
	/**
	 * Server sync version from the last parsed reply, later written into menu versions.
	 */
	private int m_nServerVersion;
	/**
	 * Pending shelf actions captured by buildUploadRequest; startUpload clears exactly these rows,
	 * and applyBooks skips a cloud delete when this list holds a del for the book.
	 */
	private List m_actions = null;
	/**
	 * Set and cleared by SyncThread around applyBooks; read through isSyncing.
	 */
	boolean m_downloading = false;
	boolean m_uploading = false;
	/**
	 * Cover queue of SyncRecord rows; index 0 is the request in flight, and SyncHandler removes it
	 * when its answer arrives.
	 */
	List m_coverlist = new ArrayList();
	/**
	 * True while a cover request chain runs, so sendNextCover never starts a second one;
	 * SyncHandler clears it when the queue empties.
	 */
	boolean m_coverUploading = false;
	
	/**
	 * Caller's handler for progress messages, set by startDownload or startUpload; sendMessage
	 * does nothing while it is null.
	 */
	private Handler m_requestHandler = null;

	/**
	 * Receives NetRequestQueue answers on the main looper; SyncHandler treats what 1 as a cover
	 * result.
	 */
	private final Handler mHandler = new SyncHandler(this, Looper.getMainLooper());

	public BookShelfSync(Context context) {
		m_cContext = context;
		m_managerCloudInfo = CloudDatabase.getInstance(m_cContext);
		// mHandler already exists here because field initializers run before the constructor body.
		m_netClient = new NetRequestQueue(m_cContext, mHandler);
	}

	/**
	 * Builds the body for sync type 140 (the value SyncThread checks for a download): common
	 * parameters plus cliSynVersion, the lowest stored menu version or -1 when no menu is stored.
	 */
	public byte[] buildDownloadRequest() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(
				CloudSync.buildRequestParams(this.m_cContext,
						140)).append(
				"&cliSynVersion=");
		buffer.append(new ShelfMenuSync(this.m_cContext).getMinVersion());
		String request = buffer.toString();
		CloudSync.logCloud("上行：" + request);
		return request.getBytes();
	}

	/**
	 * Returns true only when the reply has flag 1 and every stored menu takes the server version;
	 * the books are then applied on a type-140 SyncThread. A null reply, any other flag or a
	 * failed menu update returns false, but the handler is kept even then.
	 */
	public boolean startDownload(String jsonStr, Handler handler) {
		boolean started = false;
		if (jsonStr != null) {
			CloudSync.logCloud("下行：" + jsonStr);
			this.m_requestHandler = handler;
			List<CloudBook> cloudBooks = parseBooks(jsonStr);
			int flag = this.m_nFlag;
			started = false;
			if (1 == flag) {
				ShelfMenuSync menuSync = new ShelfMenuSync(m_cContext);
				// Menus are stamped before any book is applied, and the thread starts only if this
				// update succeeds.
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
			JSONObject response = new JSONObject(jsonStr);
			// Read before flag, so a reply without serSynVersion leaves m_nServerVersion at its
			// earlier value.
			this.m_nServerVersion = response.getInt("serSynVersion");
			this.m_nFlag = response.getInt("flag");
			// A missing data array ends the parse with an empty list while flag and version stay
			// set.
			JSONArray dataArray = response.getJSONArray("data");
			int i = dataArray.length();
			int j = 0;
			while (j < i) {
				JSONObject loops = dataArray.getJSONObject(j);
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
		// A null list does nothing.
		if (bookxList != null) {
			CloudSync cloudSync = new CloudSync(m_cContext);
			ShelfMenuSync menuSync = new ShelfMenuSync(m_cContext);
			
			int i = bookxList.size();
			CloudBook shelfDataRecord = null;
			
			for (int j = 0; j < i; ++j) {
				shelfDataRecord = (CloudBook)bookxList.get(j);
				
				// Books with an empty resourceId are keyed by uuid, the same rule saveCover and
				// insertBook use.
				String resourceId = "";
				if("".equals(shelfDataRecord.resourceId))
					resourceId = shelfDataRecord.uuid;
				else
					resourceId = shelfDataRecord.resourceId;
				
				boolean isdelete = shelfDataRecord.isdelete == 1;
				if(isdelete) {
					// getAction reads the stored shelf row's action code, carried in its path
					// field; getPendingAction reads the upload snapshot.
					String act = getAction(resourceId);
					String actPend = getPendingAction(resourceId);
					
					// A cloud delete is ignored when the local shelf row records an add or the
					// snapshot holds a del; continue also skips the menu stamp and row cleanup at
					// the end of the loop, so that row stays for the next upload.
					if (("add".equals(act)) || ("del".equals(actPend))) {
						continue;
					}
					
					deleteBook(resourceId);
					cloudSync.deleteBook(resourceId);
					
				} else {
					// Missing books are inserted and their cover queued; an existing book is
					// touched only when the cloud origin is buy.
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
				
				// Runs for every book not skipped above: its menu takes serverVersion and its
				// pending shelf row, if any, is removed.
				menuSync.updateMenuVersion(shelfDataRecord.sortId, serverVersion);
				deleteShelfItem(resourceId);
			}
		}
	}
	
	/**
	 * Queues one cover: bookid takes rec.title (the book id) and url takes rec.path, as saveCover
	 * fills them.
	 */
	private boolean insertCover(SyncRecord rec) {
		if (rec != null) {
			Object[] args = new Object[3];
			args[0] = UserSettings.getUserName();
			args[1] = rec.title;
			args[2] = rec.path;
			return this.m_managerCloudInfo
					.execSql(
							"INSERT INTO Cloud_book_cover (userid,bookid,url) VALUES(?,?,?)",
							args);
		}

		return false;
	}
	
	/**
	 * Removes the cover row matching user, book id and url; SyncHandler calls this after the bytes
	 * are saved.
	 */
	boolean deleteCover(SyncRecord rec) {
		if (rec != null) {
			Object[] args = new Object[3];
			args[0] = UserSettings.getUserName();
			args[1] = rec.title;
			args[2] = rec.path;
			return this.m_managerCloudInfo
					.execSql(
							"DELETE FROM Cloud_book_cover WHERE userid=? AND bookid=? AND url=?",
							args);
		}

		return false;
	}

	/**
	 * Builds the body for sync type 147: cliSynParam lists each touched menu with its stored
	 * version, and actions lists the pending shelf changes.
	 */
	public byte[] buildUploadRequest() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(
				CloudSync.buildRequestParams(this.m_cContext,
						147)).append(
				"&cliSynParam=");
		List shelfDataArray = loadShelfItems();
		// The same list is later sorted in place by buildSortParams, so m_actions keeps that
		// order.
		m_actions = shelfDataArray;
		buffer.append(buildSortParams(shelfDataArray));
		buffer.append("&actions=").append(
				CloudSync.bodyJson(buildActionJson(shelfDataArray)));
		String request = buffer.toString();
		CloudSync.logCloud("上行：" + request);
		return request.getBytes();
	}
	
	private List loadShelfItems() {
		// Reads every Cloud_shelfdata row of the current user; a row whose columns can't be read
		// is skipped.
		ArrayList<ShelfDataRecord> items = new ArrayList();
		Cursor cursor = queryShelfData();
		ShelfDataRecord shelfDataRecord = null;

		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					shelfDataRecord = new ShelfDataRecord();
					shelfDataRecord.resId = cursor.getString(cursor
							.getColumnIndexOrThrow("resId"));
					shelfDataRecord.resName = cursor.getString(cursor
							.getColumnIndexOrThrow("resName"));
					// path is filled from the action column and action from the path column, the
					// mapping insertShelfItem writes, so path holds the action code (add, del,
					// import) across this class.
					shelfDataRecord.path = cursor.getString(cursor
							.getColumnIndexOrThrow("action"));
					shelfDataRecord.sortId = cursor.getInt(cursor
							.getColumnIndexOrThrow("sortId"));
					shelfDataRecord.action = cursor.getString(cursor
							.getColumnIndexOrThrow("path"));	
					
					items.add(shelfDataRecord);
				} catch (Exception e) {
				}
			}
			cursor.close();
		}

		return items;
	}
	
	private Cursor queryShelfData() {
		String[] args = new String[1];
		args[0] = UserSettings.getUserName();
		return this.m_managerCloudInfo
				.query(
						"SELECT * FROM Cloud_shelfdata WHERE userid=?",
						args);
	}
	
	/**
	 * Turns each non-import record into resourceId, act (from path), resourceName and sortId; a
	 * null list yields the text of an empty array.
	 */
	private String buildActionJson(List actionArray) {
		JSONArray actionsJson = new JSONArray();
		ShelfDataRecord actionItem = null;
		if (actionArray == null)
			return actionsJson.toString();

		int i = actionArray.size();
		for (int j = 0; j < i; ++j) {
			actionItem = (ShelfDataRecord) actionArray.get(j);
			if ("import".equals(actionItem.path))
				continue;

			try {
				JSONObject actionJson = new JSONObject();
				actionJson.put("resourceId", actionItem.resId);
				actionJson.put("act", actionItem.path);
				actionJson.put("resourceName", actionItem.resName);
				actionJson.put("sortId", actionItem.sortId);
				actionsJson.put(actionJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return actionsJson.toString();
	}

	/**
	 * Lists each distinct sortId of the non-import records once, with that menu's stored version
	 * or -1 when the menu is missing. Example: records with sortIds 2, 5, 5 in sorted order give
	 * two entries, one for 2 and one for 5.
	 */
	private String buildSortParams(List actionArray) {
		JSONArray sortParams = new JSONArray();
		if (actionArray == null)
			return sortParams.toString();

		// The check below compares only with the previous sortId, so it relies on this sort
		// placing equal ids side by side.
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

					JSONObject sortParam = new JSONObject();
					try {
						sortParam.put("sortId", actionItem.sortId);
						sortParam.put("cliSynVersion",
								shelfMenuSync.getMenuVersion(actionItem.sortId,
										-1));
						sortParams.put(sortParam);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// j advances for every record, including import ones skipped by the test above.
				j += 1;
		}

		return sortParams.toString();
	}

	/**
	 * Needs buildUploadRequest to have run first, since m_actions is read here. On flag 1 each
	 * non-import action stamps its menu with the server version and drops its shelf row, then the
	 * reply's books go to a type-147 SyncThread; import rows stay. Otherwise it returns false.
	 */
	public boolean startUpload(String json, Handler handler) {
		boolean started = false;
		if (json != null) {
			CloudSync.logCloud("下行：" + json);
			this.m_requestHandler = handler;
			List cloudBooks = parseBooks(json);
			int flag = this.m_nFlag;
			started = false;
			if (1 == flag) {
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
	
	/**
	 * applyBooks runs on the new thread, so the caller returns at once.
	 */
	private void startSyncThread(List books, int version,
			int syncType) {
		Thread thread = new SyncThread(this, syncType, books, version);
		thread.start();
	}

	/**
	 * Returns the stored row's action code (held in path), or null when no row exists.
	 */
	private String getAction(String resId) {
		ShelfDataRecord shelfDataRecord = getShelfItem(resId);
		if(shelfDataRecord == null)
			return null;
		else return shelfDataRecord.path;
		
	}
	
	/**
	 * Returns the action of the first snapshot record with this resId, or null without a snapshot
	 * or a match.
	 */
	private String getPendingAction(String resId) {
		if ((resId == null) || (this.m_actions == null)
				|| (this.m_actions.isEmpty()))
			return null;
		Iterator iterator = this.m_actions.iterator();
		while (true) {
			if (!(iterator.hasNext()))
				return null;
			ShelfDataRecord actionItem = (ShelfDataRecord) iterator
					.next();
			if (!(resId.equals(actionItem.resId)))
				continue;
			return actionItem.path;
		}
	}
	
	/**
	 * Starts true and ends false when no mybooks row matches the id and user or when the query
	 * throws; the store is opened and closed around the query.
	 */
	private boolean isBookInMybooks(String bookid) {
		boolean found = true;
		String[] args = new String[2];
		args[0] = bookid;
		args[1] = UserSettings.getUserName();
		BookshelfStore bsStore = BookshelfStore.getInstance(m_cContext);
		bsStore.openWritable();
		Cursor cursor = bsStore.rawQuery("SELECT * FROM mybooks WHERE bookid=? and userid = ?;",
				args);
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
	 * Removes the book's mybooks row and its chapterlist rows for the current user.
	 */
	private void deleteBook(String bookid) {
		Object[] args = new Object[2];
		args[0] = bookid;
		args[1] = UserSettings.getUserName();
		BookshelfStore bsStore = BookshelfStore.getInstance(m_cContext);
		bsStore.openWritable();
		bsStore.execSql("DELETE FROM mybooks WHERE bookid=? and userid=?;",
				args);
		bsStore.execSql("DELETE FROM chapterlist WHERE bookid=? and userid=?;",
				args);
		bsStore.close();
	}
	
	/**
	 * True when the user has a Cloud_shelfdata row for resId; a null resId gives false.
	 */
	public boolean isInShelf(String resId) {
		boolean found = false;
		if (resId != null) {
			Cursor cursor = queryShelfItem(resId);
			  if (cursor != null) {
				if (cursor.moveToFirst()) {
				  found = true;
				  cursor.close();
				} else {
				  cursor.close();
				}
			}
		}
		return found;
	}
	
	private Cursor queryShelfItem(String resId) {
		String[] args = new String[2];
		args[0] = UserSettings.getUserName();
		args[1] = resId;
		return this.m_managerCloudInfo
				.query(
						"SELECT * FROM Cloud_shelfdata WHERE userid=? AND resId=?",
						args);
	}

	public boolean deleteShelfItem(String resId) {
		return this.m_managerCloudInfo
				.execSql(
						"DELETE FROM Cloud_shelfdata WHERE userid=? AND resId=?",
						new Object[] { UserSettings.getUserName(), resId });
	}

	/**
	 * Same column mapping as loadShelfItems; returns null for a null id, no row or an unreadable
	 * row, and closes the cursor on each path.
	 */
	public ShelfDataRecord getShelfItem(String resId) {
		if (resId != null) {
			Cursor cursor = queryShelfItem(resId);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					try {
						ShelfDataRecord shelfItem = new ShelfDataRecord();
						shelfItem.resId = cursor
								.getString(cursor
										.getColumnIndexOrThrow("resId"));
						shelfItem.resName = cursor
								.getString(cursor
										.getColumnIndexOrThrow("resName"));
						shelfItem.path = cursor
								.getString(cursor
										.getColumnIndexOrThrow("action"));
						shelfItem.sortId = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("sortId"));
						shelfItem.action = cursor
								.getString(cursor
										.getColumnIndexOrThrow("path"));	
						
						cursor.close();
						return shelfItem;
					} catch (Exception e) {
					}
				}
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * True when any stored row is not import, the rows buildActionJson would send.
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
	
	/**
	 * True when any stored row has the import action; upload code here never sends or clears such
	 * rows.
	 */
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

	/**
	 * True while a SyncThread of either type is inside applyBooks.
	 */
	public boolean isSyncing() {
		return (this.m_downloading || this.m_uploading);
	}
	
	/**
	 * Writes path into the action column and action into the path column, the mapping
	 * loadShelfItems and getShelfItem read back; sortId is stored as text.
	 */
	public boolean insertShelfItem(ShelfDataRecord shelfItem) {
		if (shelfItem != null) {
			Object[] args = new Object[6];
			args[0] = UserSettings.getUserName();
			args[1] = shelfItem.resId;
			args[2] = shelfItem.resName;
			args[3] = shelfItem.sortId + "";
			args[4] = shelfItem.path;
			args[5] = shelfItem.action;
			return this.m_managerCloudInfo
					.execSql(
							"INSERT INTO Cloud_shelfdata (userid,resId,resName,sortId,action,path) VALUES(?,?,?,?,?,?)",
							args);
		}

		return false;
	}
	
	/**
	 * Queues a cover only when pic is non-empty, keyed by resourceId, or by uuid when resourceId
	 * is empty.
	 */
	private void saveCover(CloudBook book) {
		SyncRecord syncRec = new SyncRecord();
		syncRec.title = ("".equals(book.resourceId)) ? book.uuid
				: book.resourceId;
		syncRec.path = book.pic;

		if(syncRec.path != null &&!syncRec.path.equals(""))
			insertCover(syncRec);
	}
	
	/**
	 * The 15 values follow the column list in order: bookstatus takes the cloud origin, date is
	 * "0" for favor books and cDate as text otherwise, and size is length as text, "0" when the
	 * reply had none.
	 */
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
			bObjs[6] = "favor".equals(book.origin) ? "0" : "" + book.cDate;
			bObjs[7] = UserSettings.getUserName();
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
	 * Returns the text after the last backslash, first dropping trailing backslashes one at a
	 * time. Example: dir\book\ becomes dir\book, then book; a name without a backslash comes back
	 * unchanged.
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
	
	/**
	 * Sets bookstatus to sType for the user's book, as applyBooks does when a favor book arrives
	 * as buy.
	 */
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
	 * Appends cover rows whose _id is above the last queued record's _id, or every row (above -1)
	 * when the queue is empty, in _id order, so queued rows are never added twice. Example: a
	 * queue ending at _id 12 loads 13 onward.
	 */
	private void loadCoverQueue() {
		int nId = 0;
		if (m_coverlist.size() > 0)
			nId = ((SyncRecord) m_coverlist.get(m_coverlist.size() - 1)).count;
		else
			nId = -1;
		String[] args = new String[2];
		args[0] = UserSettings.getUserName();
		args[1] = nId + "";
		Cursor cursor = m_managerCloudInfo
				.query(
						"SELECT * FROM Cloud_book_cover WHERE userid=? AND _id>? ORDER BY _id ASC",
						args);
		if (cursor != null) {
			SyncRecord record = null;
			while (cursor.moveToNext()) {
				try {
					record = new SyncRecord();
					// count carries the row's _id, which the next call uses as its lower bound.
					record.count = cursor.getInt(cursor
							.getColumnIndex("_id"));
					record.title = cursor.getString(cursor
							.getColumnIndexOrThrow("bookid"));
					record.path = cursor.getString(cursor
							.getColumnIndexOrThrow("url"));
					this.m_coverlist.add(record);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			cursor.close();
		}
	}
	
	/**
	 * Returns when the network type is 0, or when it is 1 with the WLAN-only setting on; otherwise
	 * it refreshes the queue and requests the head URL unless a chain is already running.
	 * SyncHandler sends each later request as the previous answer arrives.
	 */
	final void sendNextCover() {
		int networkType = CloudSync.getNetworkType(this.m_cContext);

		if (networkType == 0)
			return;

		if (networkType == 1) {
			SettingCloudSync settingSync = new SettingCloudSync(
					this.m_cContext);
			if (settingSync.isWlanOnly()) {
				return;
			}
		}

		loadCoverQueue();
		if (m_coverlist.size() > 0 && !this.m_coverUploading) {
			this.m_coverUploading = true;
			// Request code 1 is the case SyncHandler handles.
			m_netClient.sendRequest(((SyncRecord) this.m_coverlist.get(0)).path, 1);
		}
	}

	/**
	 * Posts what=msgNum, arg1=param, arg2=0 to the caller's handler; SyncThread sends 9 and
	 * SyncHandler sends 8 when the cover queue empties.
	 */
	void sendMessage(int msgNum, int param) {
		if (this.m_requestHandler == null) {
			return;
		}

		Message message = this.m_requestHandler.obtainMessage();
		message.what = msgNum;
		message.arg1 = param;
		message.arg2 = 0;
		message.sendToTarget();
	}
}
