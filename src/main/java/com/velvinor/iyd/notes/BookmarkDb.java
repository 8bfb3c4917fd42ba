/*
 * Stores a user's reading notes (type 1 underline, type 2 highlight) and bookmarks (types 100 to
 * 102) in one SQLite table, and passes note changes to the cloud note sync. A single lazily built
 * instance opens a database in a folder named after the current user name, and getInstance reopens
 * it when that name changes. Notes that are removed are read through readNote and queued as "del"
 * before their rows go, and new or re-remarked notes are queued as "add". Each row keeps local
 * positions (selectstartpos, selectendpos) and cloud ones (chapteridcloud, pointcloud,
 * pointcloudend).
 */
package com.velvinor.iyd.notes;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvinor.cloud.CloudSync;
import com.velvinor.cloud.NoteCloudSync;
import com.velvinor.cloud.NoteRecord;
import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.book.source.FileRecord;
import com.velvinor.readeriyd.book.source.PageSource;
import com.velvinor.readeriyd.book.source.TextPageView;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.UserSettings;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

public class BookmarkDb {
    /**
     * The shared instance; getInstance builds it and release drops it.
     */
    private static BookmarkDb instance = null;
    /**
     * The user name whose folder holds the open database; getInstance compares it with the current
     * user name.
     */
    private String ownerId = null;
    private SQLiteDatabase database;

    /**
     * Every openDatabase call sets these to the current user's folder and its note105.db file.
     */
    public static File dbFile = null;
    public static File cacheDir = null;

    /**
     * Returns insertIfAbsent's result (1 inserted, 0 already present), or -1 when it or
     * getInstance throws; the exception is only printed.
     */
    public static int saveBookmark(Bookmark bookmark) {
        int rowId = -1;
        try {
            rowId = getInstance().insertIfAbsent(bookmark);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Only getInstance calls this, and only while no instance is held, so release here just clears
     * the field before the database opens.
     */
    private BookmarkDb() {
        release();
        openDatabase();
    }

    // Returns null for rows that are neither underlines nor highlights, or on read errors.
    private NoteRecord readNote(Cursor cursor) {
        NoteRecord note = null;
        try {
            NoteRecord record = new NoteRecord();
            record.deviceId = UserSettings.generateDeviceId();
            record.id = cursor.getInt(cursor.getColumnIndex("id"));
            record.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
            record.chapterIdCloud = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
            record.pointCloud = cursor.getLong(cursor.getColumnIndex("pointcloud"));
            record.pointCloudEnd = cursor.getLong(cursor.getColumnIndex("pointcloudend"));
            record.desc = cursor.getString(cursor.getColumnIndex("desc"));
            record.tag = "";
            record.createTime = CloudSync.parseTime(cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime")));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            if (type == 1) {
                record.noteType = "underline";
            } else {
                if (type != 2) {
                    return note;
                }
                record.noteType = "highligh";
            }
            // Concatenating with "" turns a NULL remark into the text "null".
            record.remark = "" + cursor.getString(cursor.getColumnIndex("remark"));
            note = record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return note;
    }

    // Reopens the database when the current user has changed.
    public static synchronized BookmarkDb getInstance() {
        if (instance == null) {
            instance = new BookmarkDb();
        } else if (instance != null && !UserSettings.getUserName().equals(instance.ownerId)) {
            instance.reload();
        }
        return instance;
    }

    /**
     * Keeps the part of a stored path from "/ReadingJoy2/" onward and puts the current storage
     * path in front. For example, "/old/ReadingJoy2/x.iyd/" becomes getStoragePath() +
     * "/ReadingJoy2/x.iyd/". Paths without that marker stay as they are.
     */
    private void fixBookPath(String bookId, int noteId) {
        String prefix = "/ReadingJoy2/";
        int idx = bookId.indexOf(prefix);
        if (idx != -1) {
            String newPath = BookCityHelper.getStoragePath() + bookId.substring(idx);
            execSql("UPDATE bookmark SET bookid = ? WHERE id = ?",
                    new String[]{newPath, String.valueOf(noteId)});
        }
    }

    /**
     * All writes pass through here and take this object's lock; the rawQuery reads in this class
     * do not take it.
     */
    private synchronized void execSql(String sql, String[] args) {
        this.database.execSQL(sql, args);
    }

    /**
     * Closes the held instance's database and drops the instance, so the next getInstance builds a
     * new one for whoever is logged in then.
     */
    public static void release() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

    /**
     * Returns false for null notes and for notes whose bookId does not end in ".iyd/": the cloud
     * knows a note by its book-city book's id, which only such a folder gives. A null bookId
     * throws.
     */
    private boolean isStorable(NoteRecord note) {
        return (note == null || !note.bookId.endsWith(".iyd/")) ? false : true;
    }

    /**
     * A note the cloud keeps goes to the note sync: an addition is queued for upload under a new
     * client uuid, a deletion marks the note's queued or synced record.
     */
    private void queueForSync(NoteRecord note) {
        if (isStorable(note)) {
            NoteCloudSync sync = new NoteCloudSync(ZLAndroidApplication.getInstance());
            // Any other action, null included, queues nothing.
            if ("add".equals(note.action)) {
                // A new uuid is made on each call, so a note that is deleted and then added again
                // gets a different one.
                note.clientUuid = UUID.randomUUID().toString();
                sync.insertNote(note);
            } else if ("del".equals(note.action)) {
                sync.updateBookmarkRef(note.id, note.id, "del");
            }
        }
    }

    private void openDatabase() {
        // The directory is named after the current user, so each user gets a separate database.
        // This also overwrites the shared ReaderConfig.bookDir, which DeleteBackupTask reads. The
        // folder is in the app's own databases folder (/data/data/<package>/databases/ on a device).
        ReaderConfig.bookDir = ZLAndroidApplication.getInstance().getDatabasePath(UserSettings.getUserName() + "notecache").getPath() + "/";
        cacheDir = new File(ReaderConfig.bookDir);
        dbFile = new File(ReaderConfig.bookDir + "note105.db");
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            if (!dbFile.exists()) {
                try {
                    // A failure here is ignored; openOrCreateDatabase below creates the file
                    // anyway.
                    dbFile.createNewFile();
                } catch (IOException ex) {
                }
            }
            // Recorded before opening so that getInstance can detect a later user switch.
            this.ownerId = UserSettings.getUserName();
            this.database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            SharedPreferences prefs =
                    ZLAndroidApplication.getInstance().getSharedPreferences("notes", 1);
            // Runs the path migration once. A missing value or a value of 1 is raised to 2 before
            // migrateBookIds runs, so a migration that fails is not retried. The flag is kept in
            // app-wide preferences, not in the per-user folder.
            if (prefs.getInt("notes_version", 1) == 1) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("notes_version", 2);
                editor.commit();
                migrateBookIds();
            }
            // When the migration runs on a new database, the table does not exist yet, so its
            // SELECT fails and the SQLException is swallowed there. localcreatetime defaults to
            // SQLite's UTC CURRENT_TIMESTAMP and length defaults to 0.
            this.database.execSQL("CREATE TABLE IF NOT EXISTS [bookmark] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[chaptername] VARCHAR  NULL,[desc] VARCHAR DEFAULT '0' NOT NULL,[type] INTEGER DEFAULT '0' NOT NULL,[chapterid] VARCHAR  NULL,[bookname] VARCHAR  NULL,[bookid] VARCHAR NOT NULL,[chapteridcloud] VARCHAR  NULL,[pointcloudend] INTEGER  NULL,[pointcloud] INTEGER  NULL,[selectstartpos] INTEGER  NULL,[selectendpos] INTEGER  NULL,[length] INTEGER DEFAULT '0',[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,[remark] VARCHAR  NULL)");
        }
    }

    // Rewrites stored book paths to the current storage location.
    private void migrateBookIds() {
        try {
            String bookId = "";
            Cursor cursor = this.database.rawQuery("SELECT * FROM bookmark", null);
            int noteId = 0;
            // Each row with an id other than 0 and a non-empty bookid is rewritten by its own
            // UPDATE while this cursor is still open.
            while (cursor.moveToNext()) {
                try {
                    bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                    noteId = cursor.getInt(cursor.getColumnIndex("id"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (noteId != 0 && bookId != null && !bookId.equals("")) {
                    fixBookPath(bookId, noteId);
                }
            }
            cursor.close();
        } catch (SQLException e) {
        }
    }

    /**
     * Maps "underline" to 1 and "highligh" to 2, and returns -1 for any other noteType without
     * writing. Only cloud coordinates are stored, so length keeps its default of 0. Returns the
     * new row's id, or -1 if it cannot be read.
     */
    public int insertNote(NoteRecord note) {
        int typeVal = -1;
        if ("underline".equals(note.noteType)) {
            typeVal = 1;
        } else if ("highligh".equals(note.noteType)) {
            typeVal = 2;
        } else {
            return -1;
        }
        String[] args = new String[]{note.bookId, note.chapterIdCloud, String.valueOf(note.pointCloud),
                String.valueOf(note.pointCloudEnd), note.desc, String.valueOf(typeVal),
                note.remark, CloudSync.formatTime(note.createTime)};
        execSql("INSERT INTO bookmark (bookid,chapteridcloud,pointcloud,pointcloudend,desc,type,remark,localcreatetime) values(?,?,?,?,?,?,?,?)", args);
        // With AUTOINCREMENT the row just inserted has the largest id, as long as no other insert
        // runs between these two statements.
        Cursor cursor = this.database.rawQuery("SELECT id FROM bookmark ORDER BY id DESC LIMIT 1", null);
        int id = -1;
        if (cursor.moveToFirst()) {
            try {
                id = cursor.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return id;
    }

    /**
     * Uses aliasBookId when it is set. Type 102 returns at most one row. Type 3 returns every row
     * of a type below 3, newest first when sort is true. Any other type must match exactly,
     * ordered by local start descending when sort is true. Except for 102, only rows with a length
     * above 0 are returned, so rows written by insertNote are left out. The caller closes the
     * cursor.
     */
    public Cursor queryBookmarks(Bookmark bookmark, int type, boolean sort) {
        String bookId = bookmark.aliasBookId != null ? bookmark.aliasBookId : bookmark.bookId;

        if (type == 102) {
            return this.database.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type=? LIMIT 1",
                    new String[]{bookId, String.valueOf(type)});
        } else if (type == 3) {
            return this.database.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type<? AND length>0 " + (sort ? "ORDER BY id DESC" : ""),
                    new String[]{bookId, String.valueOf(type)});
        } else {
            return this.database.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type=? AND length>0 " + (sort ? "ORDER BY selectstartpos DESC" : ""),
                    new String[]{bookId, String.valueOf(type)});
        }
    }

    /**
     * Returns rows of a type below 3 whose local range meets startPos..endPos: the row's start
     * lies inside, its end lies inside, or the row covers the whole span. For example, a row 10–50
     * checked against 20–30 matches only on the third test, since 50 > 30 and 10 < 20. The caller
     * closes the cursor.
     */
    public Cursor queryOverlapping(String bookId, long startPos, long endPos) {
        String sql = "SELECT * FROM bookmark WHERE bookid=? AND type<3 AND (" +
                "(selectstartpos<=" + endPos + " AND selectstartpos>=" + startPos + ") OR " +
                "(selectendpos<=" + endPos + " AND selectendpos>=" + startPos + ") OR " +
                "(selectendpos>" + endPos + " AND selectstartpos<" + startPos + "))";
        return this.database.rawQuery(sql, new String[]{bookId});
    }

    public void deleteById(int id) {
        // The type filter protects bookmarks (100 to 102); unlike removeNote, nothing is queued
        // for sync.
        execSql("DELETE FROM bookmark WHERE id=? AND type<=3", new String[]{"" + id});
    }

    /**
     * Overwrites the local position, chapter index, length and names, and leaves the cloud columns
     * alone. The argument order must match the placeholders, with bookmarkId last for the WHERE
     * clause.
     */
    public void updateRange(int chapterId, long startPos, long endPos, long length, int bookmarkId, String bookName, String chapterName) {
        String[] args = new String[]{
                String.valueOf(chapterId),
                String.valueOf(startPos),
                String.valueOf(endPos),
                String.valueOf(length),
                bookName,
                chapterName,
                String.valueOf(bookmarkId)
        };
        execSql("UPDATE bookmark SET chapterid = ?, selectstartpos = ?,selectendpos = ?,length = ?,bookname=?,chaptername=? WHERE id = ?", args);
    }

    /**
     * The cloud sees a remark change as a deletion followed by an addition: the current row is
     * sent as "del", then again as "add" with the new remark and a new uuid. The local row is
     * updated afterwards, and a background task deletes the iydbiji.iyd backup. If no row has this
     * id, nothing is queued, but the UPDATE and the deletion still run.
     */
    public void updateRemark(int id, String remark) {
        Cursor cursor = this.database.rawQuery("SELECT * FROM bookmark WHERE id=?", new String[]{"" + id});
        if (cursor.moveToFirst()) {
            try {
                NoteRecord note = readNote(cursor);
                if (note != null) {
                    note.action = "del";
                    queueForSync(note);
                    note.action = "add";
                    // For a null remark the cloud copy gets the text "null", while the column
                    // below receives the raw value.
                    note.remark = "" + remark;
                    queueForSync(note);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        execSql("UPDATE bookmark SET remark=? WHERE id=?", new String[]{remark, String.valueOf(id)});
        new Thread(new DeleteBackupTask(this)).start();
    }

    /**
     * Deletes rows whose type lies between type − 2 and type, so 102 removes types 100 to 102 and
     * 3 removes types 1 to 3. Without a cloud chapter id the row is matched on its local start
     * position; otherwise it is matched on cloud chapter and point. Nothing is queued for sync.
     */
    public void deleteMatching(Bookmark bookmark, int type) {
        String bookId = bookmark.aliasBookId != null ? bookmark.aliasBookId : bookmark.bookId;
        if (bookmark.chapterIdCloud == null) {
            String[] args = new String[]{String.valueOf(bookmark.position), bookId,
                    String.valueOf(type), String.valueOf(type - 2)};
            execSql("DELETE FROM bookmark WHERE selectstartpos=? AND bookid=? AND  type<=? AND type>=?", args);
            return;
        }
        execSql("DELETE FROM bookmark WHERE bookid=? AND chapteridcloud=? AND pointcloud=? AND type<=? AND type>=?",
                new String[]{bookId, bookmark.chapterIdCloud, "" + bookmark.pointCloud,
                        String.valueOf(type), String.valueOf(type - 2)});
    }

    /**
     * Removes only the book's bookmark types 100 to 102 and leaves notes. A null bookId does
     * nothing.
     */
    public void deleteBookmarksOfBook(String bookId) {
        if (bookId != null) {
            execSql("DELETE FROM bookmark WHERE bookid=? AND type<=? AND type>=?",
                    new String[]{bookId, String.valueOf(102), String.valueOf(100)});
        }
    }

    /**
     * Removes the book's rows of type up to 3 and keeps bookmarks. With markDeleted, each row that
     * readNote accepts is first queued as "del".
     */
    public void deleteBook(String bookId, boolean markDeleted) {
        if (markDeleted) {
            Cursor cursor = this.database.rawQuery("SELECT * FROM bookmark WHERE type<=3 AND bookid=?", new String[]{bookId});
            while (cursor.moveToNext()) {
                NoteRecord note = readNote(cursor);
                if (note != null) {
                    note.action = "del";
                    queueForSync(note);
                }
            }
            cursor.close();
        }
        execSql("DELETE FROM bookmark WHERE type<=3 AND bookid=?", new String[]{bookId});
    }

    /**
     * Adds an underline or highlight covering startPos to endPos in one chapter and returns {id,
     * start, end, text}. Returns null when bookId is a note file path, when no cloud chapter is
     * found, or when the new id cannot be read. Only rows of the same book, chapter and type are
     * considered. For a newly added note, the text element is null unless the text was read again
     * below.
     */
    public String[] addSelectionNote(PageSource pageSource, String charset, String chapterName, String defaultText, String bookId, long startPos, long endPos, int type,
                                     long chunkLength, int chapterId, String bookName, BookView bookView, List chapters) {
        if (!BookView.isNoteFilePath(bookId)) {
            Cursor cursor = this.database.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND chapterid=?  AND type=?",
                    new String[]{bookId, String.valueOf(chapterId), String.valueOf(type)});
            long existingEnd = 0;
            int existingId = 0;
            long existingStart = 0;
            String noteText = null;
            StringBuilder remarks = new StringBuilder();
            while (cursor.moveToNext()) {
                existingStart = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                existingEnd = cursor.getLong(cursor.getColumnIndex("selectendpos"));
                // The selection lies inside an existing note: return that note.
                if (startPos >= existingStart && endPos <= existingEnd) {
                    existingId = cursor.getInt(cursor.getColumnIndex("id"));
                    defaultText = cursor.getString(cursor.getColumnIndex("desc"));
                    cursor.close();
                    return new String[]{"" + existingId, "" + existingStart, "" + existingEnd, defaultText};
                }
                // Notes touching or near the selection are merged into it.
                if (startPos <= 1 + existingEnd + 6 && endPos >= (existingStart - 1) - 6) {
                    remarks.append(cursor.getString(cursor.getColumnIndex("remark")));
                    NoteRecord existing = readNote(cursor);
                    if (existing != null) {
                        existing.action = "del";
                        queueForSync(existing);
                    }
                    execSql("DELETE FROM bookmark WHERE id=?", new String[]{"" + cursor.getInt(cursor.getColumnIndex("id"))});
                    if (startPos >= existingStart && startPos <= 1 + existingEnd + 6) {
                        startPos = existingStart;
                    }
                    if (endPos <= existingEnd && endPos >= (existingStart - 1) - 6) {
                        endPos = existingEnd;
                    }
                }
            }
            cursor.close();
            // existingStart and existingEnd hold the last row read, whether merged or not (0 and 0
            // when there were no rows). When the final range differs, the text is read back from
            // the page source: seek to startPos, read endPos − startPos bytes, decode them with
            // charset, then restore the old position. An unsupported charset keeps the text that
            // was passed in.
            if (existingStart != startPos || endPos != existingEnd) {
                long savedPos = pageSource.getPosition();
                pageSource.seek(startPos);
                byte[] buffer = new byte[(int) (endPos - startPos)];
                pageSource.readBytes(buffer);
                try {
                    noteText = new String(buffer, charset);
                    defaultText = noteText;
                } catch (UnsupportedEncodingException ex) {
                }
                pageSource.seek(savedPos);
            }
            // Supplies the cloud chapter id and that chapter's offset for startPos. The cloud end
            // is the offset plus the range length; for example, offset 40 with range 100–260 gives
            // a pointcloudend of 200.
            FileRecord chapter = TextPageView.locateChapter(bookView, startPos, chapterId, chapters);
            if (chapter == null) {
                return null;
            }
            NoteRecord note = new NoteRecord();
            note.deviceId = UserSettings.generateDeviceId();
            note.bookId = bookId;
            note.chapterIdCloud = chapter.chapterId;
            note.pointCloud = chapter.offset;
            note.pointCloudEnd = chapter.offset + (endPos - startPos);
            note.desc = defaultText;
            note.createTime = System.currentTimeMillis();
            // Any type other than 1 is sent as a highlight.
            note.noteType = type == 1 ? "underline" : "highligh";
            note.tag = "";
            note.remark = remarks.toString();

            String[] args = new String[]{chapterName, defaultText,
                    bookId, String.valueOf(startPos),
                    String.valueOf(endPos), String.valueOf(type), String.valueOf(chunkLength),
                    String.valueOf(chapterId), bookName, remarks.toString(), chapter.chapterId,
                    String.valueOf(chapter.offset), String.valueOf(chapter.offset + (endPos - startPos)),
                    CloudSync.formatTime(note.createTime)};
            execSql("INSERT INTO bookmark (chaptername,desc,bookid,selectstartpos,selectendpos,type,length,chapterid,bookname,remark,chapteridcloud,pointcloud,pointcloudend,localcreatetime) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    args);
            // As in insertNote, the new id is taken as the largest id; only after that is the note
            // queued as "add".
            cursor = this.database.rawQuery("SELECT id,localcreatetime FROM bookmark ORDER BY id DESC LIMIT 1", null);
            if (cursor.moveToNext()) {
                note.id = cursor.getInt(0);
                cursor.close();
                note.action = "add";
                queueForSync(note);
                return new String[]{String.valueOf(note.id),
                        String.valueOf(startPos), String.valueOf(endPos), noteText};
            }
            cursor.close();
            return null;
        }
        return null;
    }

    /**
     * Returns 1 after inserting and 0 when a matching type-100 row already exists. Type 102
     * replaces: the book's type-102 rows are deleted and the new row is always inserted. The
     * duplicate check looks only at type 100, whatever bookmark.type is. A null chapterIdCloud is
     * both written and matched as the text "null", so the two stay consistent.
     */
    public int insertIfAbsent(Bookmark bookmark) {
        String bookId = bookmark.aliasBookId != null ? bookmark.aliasBookId : bookmark.bookId;
        if (bookmark.type == 102) {
            execSql("DELETE FROM bookmark WHERE bookid=? AND type=?", new String[]{bookId, String.valueOf(bookmark.type)});
        }
        Cursor cursor = this.database.rawQuery("SELECT * FROM bookmark WHERE selectstartpos=? AND bookid=? AND chapteridcloud=? AND pointcloud=? AND type=100",
                new String[]{String.valueOf(bookmark.position), bookId, "" + bookmark.chapterIdCloud, String.valueOf(bookmark.pointCloud)});
        boolean isNew;
        if (cursor.moveToNext() && bookmark.type != 102) {
            isNew = false;
        } else {
            isNew = true;
        }
        cursor.close();
        if (!isNew) {
            return 0;
        }

        String[] args = new String[]{bookmark.chapterTitle, bookId,
                String.valueOf(bookmark.chapterIndex), String.valueOf(bookmark.position),
                String.valueOf(bookmark.type), String.valueOf(bookmark.desc),
                String.valueOf(bookmark.totalLength), "" + bookmark.chapterIdCloud,
                String.valueOf(bookmark.pointCloud), CloudSync.formatTime(bookmark.createTime)};
        execSql("INSERT INTO bookmark (chaptername,bookid,chapterid,selectstartpos,type,desc,length,chapteridcloud,pointcloud,localcreatetime) values (?,?,?,?,?,?,?,?,?,?)", args);
        return 1;
    }

    /**
     * Returns "" when no row has this id, and null when the row's remark is NULL.
     */
    public String getRemark(int id) {
        Cursor cursor = this.database.rawQuery("SELECT remark FROM bookmark WHERE id=?", new String[]{String.valueOf(id)});
        String remark = "";
        if (cursor.moveToNext()) {
            remark = cursor.getString(0);
        }
        cursor.close();
        return remark;
    }

    /**
     * Deletes every row of the book, bookmarks included; only underlines and highlights are queued
     * as "del" first. A null bookId does nothing.
     */
    public void clearBook(String bookId) {
        if (bookId != null) {
            Cursor cursor = this.database.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type BETWEEN 1 AND 3", new String[]{bookId});
            while (cursor.moveToNext()) {
                NoteRecord note = readNote(cursor);
                if (note != null) {
                    note.action = "del";
                    queueForSync(note);
                }
            }
            cursor.close();
            execSql("DELETE FROM bookmark WHERE bookid=?", new String[]{bookId});
        }
    }

    /**
     * Callers of this method and of queryByBook must close the cursor.
     */
    public Cursor queryById(int id) {
        return this.database.rawQuery("SELECT * FROM bookmark WHERE id=? LIMIT 1", new String[]{String.valueOf(id)});
    }

    public Cursor queryByBook(String bookId) {
        return this.database.rawQuery("SELECT * FROM bookmark WHERE bookid=?", new String[]{bookId});
    }

    /**
     * Called by getInstance on a user switch; reopens the current user's database inside this
     * object.
     */
    public void reload() {
        close();
        openDatabase();
    }

    /**
     * True when the book has a type-100 row at bookmark.position. It matches on bookId, not
     * aliasBookId.
     */
    public boolean hasBookmarkAt(Bookmark bookmark) {
        if (bookmark == null) {
            return false;
        }
        Cursor cursor = this.database.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND type=100 AND selectstartpos=?",
                new String[]{bookmark.bookId, String.valueOf(bookmark.position)});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    /**
     * Returns the creation time of the newest note of a type below 3 (the largest id), shifted 8
     * hours by SQLite's datetime. The caller closes the cursor.
     */
    public Cursor queryLatestTime() {
        return this.database.rawQuery("SELECT datetime(localcreatetime,'+8 hour') FROM bookmark WHERE type<3 ORDER BY id DESC LIMIT 1", null);
    }

    /**
     * Queues the row as "del" when it is an underline or highlight, then deletes the row by id
     * whatever its type.
     */
    public void removeNote(int id) {
        Cursor cursor = this.database.rawQuery("SELECT * FROM bookmark WHERE type<=3 AND id=?", new String[]{"" + id});
        while (cursor.moveToNext()) {
            NoteRecord note = readNote(cursor);
            if (note != null) {
                note.action = "del";
                queueForSync(note);
            }
        }
        cursor.close();
        execSql("DELETE FROM bookmark WHERE id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Requires an exact match on bookId (not the alias), cloud chapter, cloud point and type; null
     * values are compared as the text "null".
     */
    public boolean hasMatching(Bookmark bookmark) {
        if (bookmark == null) {
            return false;
        }
        String[] args = new String[]{bookmark.bookId, "" + bookmark.chapterIdCloud,
                "" + bookmark.pointCloud, "" + bookmark.type};
        Cursor cursor = this.database.rawQuery("SELECT * FROM bookmark WHERE bookid=? AND chapteridcloud=? AND pointcloud=? AND type=?", args);
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns every note of a type below 3 across all books, ordered by book and then by local
     * start.
     */
    public Cursor queryAllSorted() {
        return this.database.rawQuery("SELECT * FROM bookmark WHERE type<3 ORDER BY bookid ,selectstartpos ASC, chapterid", null);
    }

    /**
     * Leaves the singleton in place; release both closes and drops it.
     */
    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
