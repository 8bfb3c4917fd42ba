/*
 * Synchronises a user's automatic bookmarks with a server. buildUploadBody gathers the rows of
 * Cloud_auto_bookmark whose local value differs from the last cloud value, or that are marked
 * "del", and keeps them in localBookmarks. handleResponse parses the server reply into status,
 * serverVersion and a list of records, then hands them to a CacheLoadThread. applyChanges writes
 * each server record into BookmarkDb and Cloud_auto_bookmark, stores the server version in
 * Cloud_version under "autoBookMark", and reports the outcome to the caller's Handler. Records are
 * stored and sent as JSON objects with the keys resourceId, keyword, chapterId, chaptOffset and
 * localCDate.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.iyd.notes.NoteImporter;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.util.NoteCache;
import com.velvinor.user.UserSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkSync
{
    /**
     * Set by parseBookmarks from the reply's "status"; handleResponse branches on "ok" and
     * "conflict".
     */
    private String status;
    /**
     * Set from "serSynVersion"; it keeps its previous value if parsing fails before that key is
     * read.
     */
    private int serverVersion;
    /**
     * Supplied by handleResponse; notifyResult sends nothing while it is null.
     */
    private Handler handler = null;
    private Context context = null;
    private CloudDatabase database = null;
    /**
     * Records built by the last buildUploadBody call. existsInPending checks server records
     * against them, so before any upload body has been built no server record counts as pending.
     */
    private List localBookmarks = null;

    /**
     * Copies the reader's cloud chapter id and offset into a record; returns null if either
     * argument is null, and leaves action unset.
     */
    public static BookmarkRecord toBookmark(Bookmark src, String bookId)
    {
        BookmarkRecord record = null;
        if ((src != null) && (bookId != null)) {
            record = new BookmarkRecord();
            record.bookId = bookId;
            record.desc = src.desc;
            record.type = src.type;
            record.chapterId = src.chapterIdCloud;
            record.point = src.pointCloud;
            record.createTime = src.createTime;
        }
        return record;
    }

    /**
     * Builds the labels array for an upload. keyword is cut to its first 32 characters, so a
     * 40-character desc sends characters 0 to 31. A record that fails to serialise is skipped
     * while the rest are still sent, and a null or empty list gives "[]".
     */
    private String labelsToJson(List records)
    {
        JSONArray labels = new JSONArray();

        if ((records != null) && (records.size() > 0)) {
            for (int i = 0; i < records.size(); ++i) {
                BookmarkRecord item = (BookmarkRecord)records.get(i);
                JSONObject label = new JSONObject();
                try {
                    label.put("resourceId", item.bookId);
                    String desc = item.desc;
                    String subDesc = desc.length() < 32 ? desc : desc.substring(0, 32);
                    label.put("keyword", subDesc);
                    label.put("chapterId", item.chapterId);
                    label.put("chaptOffset", item.point);
                    label.put("action", "" + item.action);
                    label.put("localCDate", item.createTime);
                    labels.put(label);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return labels.toString();
    }

    public BookmarkSync(Context context)
    {
        this.context = context;
        this.database = CloudDatabase.getInstance(this.context);
    }

    /**
     * Passes the parsed records and version to a CacheLoadThread started with start(), so
     * handleResponse returns without waiting for them to be applied.
     */
    private void uploadAsync(List changes, int serverVersion)
    {
        new CacheLoadThread(this, changes, serverVersion).start();
    }

    /**
     * Posts message 153 with arg1 set to 1 on success or 2 on failure, and arg2 set to 0.
     */
    private void notifyResult(boolean success)
    {
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = 153;
            if (success)
                msg.arg1 = 1;
            else
                msg.arg1 = 2;
            msg.arg2 = 0;
            msg.sendToTarget();
        }
    }

    /**
     * Two records match when both are null, or when bookId, chapterId, point and createTime are
     * all equal; desc, type and action are ignored. A pair with exactly one null never matches.
     */
    public static boolean isSameBookmark(BookmarkRecord b1, BookmarkRecord b2) {
        boolean same;
        if ((b1 == null) && (b2 == null)) {
            same = true;
        } else {
            same = false;
            if ((b1 != null) && (b2 != null) && 
                b1.bookId.equals(b2.bookId)) {
                if (!b1.chapterId.equals(b2.chapterId))
                    same = false;
                else if (b1.point != b2.point)
                    same = false;
                else if (b1.createTime != b2.createTime)
                    same = false;
                else
                    same = true;
            }
        }
        return same;
    }

    private boolean updateVersion(String name, int version) {
        String sql = "UPDATE Cloud_version SET version=? WHERE userid=? AND name=?";
        Object[] params = { version + "", UserSettings.getUserName(), name };
        return this.database.execSql(sql, params);
    }

    /**
     * Sets the bookshelf date of the user's copy of bookId, opening the store for writing and
     * closing it after this one statement.
     */
    private boolean updateBookDate(String bookId, long dateVal) {
        BookshelfStore store = BookshelfStore.getInstance(this.context);
        String sql = "UPDATE mybooks SET date=? where bookid=? and userid=?;";
        Object[] params = { dateVal + "", bookId, UserSettings.getUserName() };
        store.openWritable();
        boolean ret = store.execSql(sql, params);
        store.close();
        return ret;
    }

    /**
     * Collects what needs uploading. For each row, the parsed localValue is kept when it differs
     * from the parsed cloudValue or when the row's action is "del". A row whose cloudValue is
     * missing or fails to parse compares against null, so it is included whenever its localValue
     * parses; a row whose localValue does not parse is dropped.
     */
    private List loadLocalChanges()
    {
        List records = new ArrayList();
        Cursor cursor = queryAllBookmarks();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String localValue = cursor.getString(cursor.getColumnIndex("localValue"));
                String cloudValue = cursor.getString(cursor.getColumnIndex("cloudValue"));
                String action = cursor.getString(cursor.getColumnIndex("action"));
                BookmarkRecord local = parseBookmark(localValue);
                BookmarkRecord cloud = parseBookmark(cloudValue);
                if ((local != null) && (!isSameBookmark(local, cloud) || "del".equals(action))) {
                    // The row's action travels with the record into the upload's action field.
                    local.action = action;
                    records.add(local);
                }
            }
            cursor.close();
        }
        return records;
    }

    /**
     * Static and synchronized on the class, so calls from any instance or thread run one at a
     * time. It refreshes chapter positions under the book's directory, deletes iydbiji.iyd under
     * ReaderConfig.bookDir, and reloads the reader only if it exists and reports itself active.
     */
    public static synchronized void clearBijiFiles(String bookId)
    {
        if (bookId == null) return;
        String bookDir = CloudSync.getBookDir(bookId);

        NoteImporter.updateChapterPositions(bookDir);

        String name = "iydbiji.iyd";
        File file = new File(ReaderConfig.bookDir + "/" + name);
        NoteCache.deleteRecursive(file);

        if ((ReaderActivity.instance != null) && (ReaderActivity.instance.isActive()))
            ReaderActivity.instance.reload();
    }

    private boolean insertVersion(String name, int version) {
        String sql = "INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)";
        Object[] params = { UserSettings.getUserName(), name, version + "" };
        return this.database.execSql(sql, params);
    }

    /**
     * Applies server records in order and stops at the first failed step, because the loop only
     * continues while ret stays true. Each record is marked type 102. "deleted" records are
     * removed. "added" records become "add": if they match a record just uploaded, only their sync
     * row is rewritten, otherwise they are saved to BookmarkDb and the sync row, notes are cleared
     * and the book date is set. Other actions are skipped. The version is saved only when every
     * step succeeded.
     */
    boolean applyChanges(List changes, int serverVersion) {
        boolean ret = true;
        if ((changes != null) && (changes.size() > 0)) {
            Iterator iterator = changes.iterator();
            while ((iterator.hasNext()) && (
               (ret))) {
                BookmarkRecord record = (BookmarkRecord)iterator.next();
                record.type = 102;
                if ("deleted".equals(record.action))
                    ret = removeBookmark(record);
                else if ("added".equals(record.action)) {
                    record.action = "add";
                    if (existsInPending(record))
                        saveToDb(record);
                    else {
                        // ret holds only the syncLocal result; the note clearing and the date
                        // update that follow run either way and do not affect it.
                        ret = syncLocal(record);
                        clearBijiFiles(record.bookId);
                        updateBookDate(record.bookId, record.createTime);
                    }
                }
            }
        }
        if (ret)
            ret = saveVersion(serverVersion);
        notifyResult(ret);

        return ret;
    }

    private Cursor queryAllBookmarks() {
        String[] params = { UserSettings.getUserName() };
        return this.database.query("SELECT * FROM Cloud_auto_bookmark WHERE userId=?", params);
    }

    /**
     * Reads the stored JSON form of a record. Returns null for null input, or when any of the five
     * keys is missing or has the wrong type. action and type are not stored, so they stay unset.
     */
    public static BookmarkRecord parseBookmark(String action) {
        BookmarkRecord record = null;
        if (action != null)
            try {
                JSONObject obj = new JSONObject(action);
                BookmarkRecord parsed = new BookmarkRecord();
                parsed.bookId = obj.getString("resourceId");
                parsed.desc = obj.getString("keyword");
                parsed.chapterId = obj.getString("chapterId");
                parsed.point = obj.getLong("chaptOffset");
                parsed.createTime = obj.getLong("localCDate");
                record = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return record;
    }

    private Cursor queryBookmark(String bookId) {
        String[] params = { UserSettings.getUserName(), bookId };
        return this.database.query("SELECT * FROM Cloud_auto_bookmark WHERE userId=? AND bookId=?", params);
    }

    /**
     * Writes the five keys that parseBookmark reads; returns null for a null record or on a JSON
     * error.
     */
    public static String bookmarkToJson(BookmarkRecord record) {
        String json = null;
        if (record != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("resourceId", record.bookId);
                obj.put("keyword", record.desc);
                obj.put("chapterId", record.chapterId);
                obj.put("chaptOffset", record.point);
                obj.put("localCDate", record.createTime);
                json = obj.toString();
            } catch (JSONException e) {
                return json;
            }
        }
        return json;
    }

    /**
     * Also sets status and serverVersion. Returns null for null or empty input; on a parse error
     * it returns the records read so far, and status reads as null.
     */
    private List parseBookmarks(String jsonAction) {
        List records = null;
        if ((jsonAction != null) && (!("".equals(jsonAction)))) {
            records = new ArrayList();
            // Reset before parsing, so a failed parse cannot leave an "ok" or "conflict" from an
            // earlier reply.
            this.status = null;
            try {
                JSONObject object = new JSONObject(jsonAction);
                this.status = object.getString("status");
                this.serverVersion = object.getInt("serSynVersion");
                JSONArray array = object.getJSONArray("bookLabel");
                if ((array != null) && (array.length() > 0))
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject item = array.getJSONObject(i);
                        BookmarkRecord record = new BookmarkRecord();
                        record.bookId = item.getString("resourceId");
                        record.desc = item.getString("keyword");
                        record.chapterId = item.getString("chapterId");
                        record.point = item.getLong("chaptOffset");
                        // Each item's "status" becomes the record's action, which applyChanges
                        // matches against "deleted" and "added".
                        record.action = item.getString("status");
                        record.createTime = item.getLong("localCDate");
                        records.add(record);
                    }
            } catch (JSONException e) {
                this.status = null;
                e.printStackTrace();
            }
        }
        return records;
    }

    /**
     * Builds a reader Bookmark for the directory that CloudSync.getBookDir gives for the book,
     * carrying the cloud chapter id, offset, type and creation time; a null record gives null.
     */
    public static Bookmark toReaderBook(BookmarkRecord src) {
        Bookmark book;
        if (src == null) {
            book = null;
        } else {
            book = new Bookmark(CloudSync.getBookDir(src.bookId), 0, "", src.desc, 0L);
            book.type = src.type;
            book.chapterIdCloud = src.chapterId;
            book.pointCloud = src.point;
            book.createTime = src.createTime;
        }
        return book;
    }

    /**
     * True when any record from the last upload matches this one under isSameBookmark; false when
     * no records were uploaded.
     */
    @SuppressWarnings("rawtypes")
	private boolean existsInPending(BookmarkRecord record) {
        boolean ret = false;
        if ((record != null) && (this.localBookmarks != null) && 
            (this.localBookmarks.size() > 0)) {
            for (Iterator iterator = this.localBookmarks.iterator(); iterator.hasNext(); ) {
                BookmarkRecord pendingRecord = (BookmarkRecord)iterator.next();
                ret = isSameBookmark(pendingRecord, record);
                if (ret) break; 
            }
        }
        return ret;
    }

    /**
     * Removes the user's row for the record's book. saveToDb keeps one row per user and book, so
     * this deletes that book's whole entry.
     */
    private boolean deleteBookmark(BookmarkRecord record)
    {
        Object[] params = { UserSettings.getUserName(), record.bookId };
        return this.database.execSql("DELETE FROM Cloud_auto_bookmark WHERE userId=? AND bookId=?", params);
    }

    /**
     * Removes the BookmarkDb entries that match the converted bookmark and its type. It returns
     * true once the conversion succeeds, whatever deleteMatching does.
     */
    private boolean addLocalBook(BookmarkRecord record)
    {
        Bookmark src = toReaderBook(record);

        boolean ret = false;
        if (src != null) {
            BookmarkDb.getInstance().deleteMatching(src, src.type);
            ret = true;
        }
        return ret;
    }

    /**
     * Saves the converted bookmark through BookmarkDb.saveBookmark and reports success unless that
     * returns -1.
     */
    private boolean existsLocal(BookmarkRecord src)
    {
        boolean ret = false;
        Bookmark book = toReaderBook(src);
        if (book != null) {
            long newId = BookmarkDb.saveBookmark(book);
            if (newId != -1L)
                ret = true;
        }
        return ret;
    }

    /**
     * Returns the stored "autoBookMark" version for the current user, or -1 when there is no row,
     * the query returns null, or reading the column throws. buildUploadBody sends this value as
     * cliSynVersion, so it sends -1 before the first saved version.
     */
    public int getVersion() {
        int version = -1;
        String sql = "SELECT * FROM Cloud_version WHERE userid=? AND name=?";
        String[] params = { UserSettings.getUserName(), 
          "autoBookMark" };
        Cursor cursor = this.database.query(sql, params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    version = cursor.getInt(cursor.getColumnIndex("version"));
                } catch (Exception e) {
                    version = -1;
                }
            }
            cursor.close();
        }
        return version;
    }

    // Returns 0 when the server changes are applied, 1 on conflict, otherwise -1.
    public int handleResponse(String jsonAction, Handler handler) {
        int code = -1;
        if (jsonAction != null) {
            CloudSync.logCloud("下行：" + jsonAction);
            this.handler = handler;
            List records = parseBookmarks(jsonAction);
            // With no stored version the reply is applied whatever its status; otherwise it is
            // applied only when the status is "ok".
            if ((getVersion() == -1) || ("ok".equals(this.status))) {
                uploadAsync(records, this.serverVersion);
                code = 0;
            }
            else if ("conflict".equals(this.status))
                code = 1;
        }
        return code;
    }

    /**
     * Updates the row when the query finds one, and inserts otherwise; a null cursor also leads to
     * an insert.
     */
    public boolean saveVersion(int version)
    {
        boolean ret = false;
        String sql = "SELECT * FROM Cloud_version WHERE userid=? AND name=?";
        String[] params = { UserSettings.getUserName(), 
          "autoBookMark" };
        Cursor cursor = this.database.query(sql, params);
        if (cursor == null)
            ret = insertVersion("autoBookMark", version);
        else {
            if (cursor.moveToFirst())
                ret = updateVersion("autoBookMark", version);
            else {
                ret = insertVersion("autoBookMark", version);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Deletes the sync row first and clears BookmarkDb only if that delete succeeds; otherwise it
     * returns false.
     */
    public boolean removeBookmark(BookmarkRecord record)
    {
        boolean ret = false;
        if ((record != null) && 
          (deleteBookmark(record)))
            ret = addLocalBook(record);
        return ret;
    }

    /**
     * Also refreshes localBookmarks, which applyChanges later checks server records against, so
     * this body must be built before the matching reply is handled. Parameters are joined as
     * key=value pairs, and getBytes uses the platform default charset.
     */
    public byte[] buildUploadBody(String operation)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(CloudSync.buildRequestParams(this.context, 153));
        buffer.append("&cliSynVersion=").append(getVersion());
        buffer.append("&option=").append(operation);

        this.localBookmarks = loadLocalChanges();
        buffer.append("&labels=").append(CloudSync.bodyJson(labelsToJson(this.localBookmarks)));
        CloudSync.logCloud("上行：" + buffer.toString());
        return buffer.toString().getBytes();
    }

    /**
     * Uses the same prefix as the upload body but names one book by resourceId instead of sending
     * labels, and leaves localBookmarks unchanged.
     */
    public byte[] buildDeleteBody(String operation, String bookId) {
        StringBuffer params = new StringBuffer();
        params.append(CloudSync.buildRequestParams(this.context, 153));
        params.append("&cliSynVersion=").append(getVersion());
        params.append("&option=").append(operation);
        params.append("&resourceId=").append(bookId);
        CloudSync.logCloud("上行：" + params.toString());
        return params.toString().getBytes();
    }

    /**
     * Short-circuits: the sync row is written only after BookmarkDb accepts the bookmark.
     */
    public boolean syncLocal(BookmarkRecord record) {
        return (record != null) && (existsLocal(record)) && (saveToDb(record));
    }

    /**
     * Stores the same JSON as both localValue and cloudValue, so loadLocalChanges treats the book
     * as in sync and skips it unless its action is "del". An action of "added" is stored as "add".
     * Updates the user's row for the book if one exists, and inserts a new row otherwise.
     */
    public boolean saveToDb(BookmarkRecord record) {
        boolean ret = false;
        String value = bookmarkToJson(record);
        if (value == null) return ret;
        if ("added".equals(record.action))
            record.action = "add";
        if (hasRecord(record)) {
            String sql = "UPDATE Cloud_auto_bookmark SET localValue=?,cloudValue=?,action=? WHERE userId=? AND bookId=?";
            Object[] params = { value, value, record.action, 
              UserSettings.getUserName(), record.bookId };
            ret = this.database.execSql(sql, params);
        } else {
            String sql = "INSERT INTO Cloud_auto_bookmark (userId,bookId,localValue,cloudValue,action) VALUES(?,?,?,?,?)";
            Object[] params = { UserSettings.getUserName(), 
              record.bookId, value, value, record.action };
            ret = this.database.execSql(sql, params);
        }

        return ret;
    }

    /**
     * True when the user already has a Cloud_auto_bookmark row for the record's book; the cursor
     * is closed on both paths.
     */
    public boolean hasRecord(BookmarkRecord record) {
        boolean hasRecord = false;
        if (record != null) {
            Cursor cursor = queryBookmark(record.bookId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.close();
                    hasRecord = true;
                } else {
                    cursor.close();
                }
            }
        }
        return hasRecord;
    }
}
