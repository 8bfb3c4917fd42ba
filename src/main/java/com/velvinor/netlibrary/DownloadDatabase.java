/*
 * Stores download records in a local SQLite table and maps between the table's own row key _id and
 * the item's id string. A single shared instance wraps a DownloadDatabaseHelper; each public
 * method calls open() to get the writable database before its query. insertOrGetId combines a
 * lookup and an insert so a caller always gets the row key for an item, inserting it first if
 * needed.
 */
package com.velvinor.netlibrary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinor.sunshinereader.logo.BookInfo2;

public class DownloadDatabase {
    /**
     * Lazily created on the first getInstance call; the context passed then is the one the helper
     * keeps.
     */
    private static DownloadDatabase instance = null;
    private SQLiteDatabase database;
    private final Context context;
    private DownloadDatabaseHelper helper;

    private DownloadDatabase(Context context) {
        this.context = context;
        this.helper = new DownloadDatabaseHelper(this.context);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }
        return instance;
    }

    /**
     * rawQuery and execSql use the database field directly, so open() must have run first or the
     * field is still null.
     */
    public Cursor rawQuery(String sql, String[] args) {
        return this.database.rawQuery(sql, args);
    }

    /**
     * SQLiteOpenHelper caches the opened database, so calling this before every query reuses the
     * same connection rather than opening a new one.
     */
    public DownloadDatabase open() {
        this.database = this.helper.getWritableDatabase();
        return this;
    }

    public void close() {
    }

    /**
     * Looks up a row by its autoincrement _id and returns its id column, or null when no row has
     * that key.
     */
    public String getIdById(int id) {
        String[] args = new String[]{"" + id};
        open();
        Cursor c = rawQuery("SELECT * FROM download WHERE _id=?;", args);
        String id2 = null;
        if (c.moveToNext()) {
            id2 = c.getString(c.getColumnIndex("id"));
            c.close();
        } else {
            c.close();
            close();
        }
        return id2;
    }

    public void insertItem(BookInfo2 obj) {
        if (obj != null) {
            // The argument order must match the column list in the INSERT below; size and status
            // are turned into strings so every argument is a String.
            String[] args = new String[]{obj.id, obj.name, obj.ext, obj.url, "" + obj.size, obj.date, obj.desc, "" + obj.status};
            open();
            execSql("INSERT INTO download (id,name,ext,url,size,cdate,desc,status) VALUES(?,?,?,?,?,?,?,?)", args);
            close();
        }
    }

    public void deleteItem(String id) {
        if (id != null) {
            String[] args = new String[]{id};
            open();
            execSql("DELETE FROM download WHERE id=?;", args);
            close();
        }
    }

    public void execSql(String sql, Object[] args) {
        this.database.execSQL(sql, args);
    }

    /**
     * Returns the _id for obj.id, e.g. an item already stored as row 7 returns 7 with no insert;
     * an unknown item is inserted, then queried again to read the key the table assigned, and -1
     * comes back only if that second query finds nothing.
     */
    public int insertOrGetId(BookInfo2 obj) {
        int id = -1;
        String[] args = new String[]{obj.id};
        open();
        Cursor c = rawQuery("SELECT * FROM download WHERE id=?;", args);
        if (c.moveToNext()) {
            id = c.getInt(c.getColumnIndex("_id"));
            c.close();
        } else {
            c.close();
            close();
            insertItem(obj);
            open();
            c = rawQuery("SELECT * FROM download WHERE id=?;", args);
            if (c.moveToNext()) {
                id = c.getInt(c.getColumnIndex("_id"));
                c.close();
            } else {
                c.close();
                close();
            }
        }
        return id;
    }
}
