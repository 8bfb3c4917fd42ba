package com.velvinor.bookcity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Process-wide accessor for the shelf database: the books on the shelf (mybooks), their chapters
 * (chapterlist) and the cached server pages (mylist). The column order follows the INSERT
 * statements, since some callers read SELECT * rows by position.
 */
public class BookshelfStore {
    private static BookshelfStore instance = null;
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    private BookshelfStore(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "bookshelf.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE mybooks (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT, bookname TEXT,"
                        + " bookauthor TEXT, bookstatus TEXT, starlevel INTEGER, url TEXT, date INTEGER, userid TEXT,"
                        + " pyname TEXT, isread INTEGER, bookcategory TEXT, bookcategoryid TEXT, lastchapter TEXT,"
                        + " sortid INTEGER, size INTEGER)");
                db.execSQL("CREATE TABLE chapterlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT, chapterid TEXT,"
                        + " orderid INTEGER, name TEXT, isdown INTEGER, isfree INTEGER, packorder INTEGER, fee TEXT,"
                        + " userid TEXT)");
                db.execSQL("CREATE TABLE mylist (_id INTEGER PRIMARY KEY AUTOINCREMENT, listtype INTEGER, page INTEGER,"
                        + " data BLOB, date INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized BookshelfStore getInstance(Context context) {
        if (instance == null) {
            instance = new BookshelfStore(context);
        }
        return instance;
    }

    public synchronized BookshelfStore openWritable() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return this;
    }

    public Cursor rawQuery(String sql, String[] args) {
        return openWritable().database.rawQuery(sql, args);
    }

    /** Returns false when the statement fails. */
    public boolean execSql(String sql, Object[] args) {
        try {
            openWritable().database.execSQL(sql, args);
            return true;
        } catch (android.database.SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The ids of this user's shelf books that come from the book store (imports have none). */
    public String[] getBuyingBookIds() {
        Cursor cursor = rawQuery("SELECT bookid FROM mybooks WHERE userid=? and bookid<>'' and sortid = 1;",
                new String[] { com.velvinor.user.UserSettings.getUserName() });
        String[] ids = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            ids[i] = cursor.getString(0);
        }
        cursor.close();
        return ids;
    }

    /**
     * Puts a downloaded local file on this user's shelf as a local book ("本机"), named after the
     * file. Returns false when the file is missing or already on the shelf.
     */
    public boolean addBookToShelf(String path) {
        java.io.File file = new java.io.File(path);
        String user = com.velvinor.user.UserSettings.getUserName();
        Cursor cursor = rawQuery("SELECT _id FROM mybooks WHERE url=? and userid=? and sortid = 1;", new String[] { path, user });
        boolean onShelf = cursor.moveToFirst();
        cursor.close();
        if (!file.exists() || onShelf) {
            return false;
        }
        String name = file.getName();
        return execSql("INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,lastchapter,sortid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                new Object[] { "", name, "佚名", "本机", "1", path, String.valueOf(System.currentTimeMillis()), user,
                        StringTrimmer.toPinyin(name, 100), "1", "", "", "", "1" });
    }

    public void beginTransaction() {
        openWritable().database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Does nothing: the one connection stays open for the other threads that use the store.
     */
    public void close() {
    }
}
