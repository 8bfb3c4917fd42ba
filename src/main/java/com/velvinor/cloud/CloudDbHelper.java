/*
 * SQLiteOpenHelper for the cloud-sync database. onCreate builds eight per-user tables holding sync
 * versions, settings, bookshelf entries, shelf menus, covers, automatic and manual bookmarks, and
 * notes. onUpgrade handles any version change by dropping all eight tables and calling onCreate
 * again. Each method runs all of its statements inside one try block, so an SQLException is
 * printed, the remaining statements are skipped, and the open still succeeds with a partial
 * schema.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CloudDbHelper extends SQLiteOpenHelper {

    /**
     * Convenience constructor that takes the schema version from CloudDatabase.version, so the
     * named file is created or upgraded to that version.
     */
    public CloudDbHelper(Context context, String name) {
        this(context, name, CloudDatabase.version);
    }

    /**
     * A null cursor factory makes SQLite use its default cursors.
     */
    public CloudDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public CloudDbHelper(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The framework calls this only when the file has no schema yet. Every table has an
     * autoincrement _id and a user id column, so rows from different accounts share one table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String sql = "";

            // 云同步版本记录
            sql = "CREATE TABLE Cloud_version (_id INTEGER primary KEY autoincrement," +
                    "userid varchar(128)," +
                    "name varchar(128)," +
                    "version INTEGER default -1);";
            db.execSQL(sql);

            // 云同步设置项
            sql = "CREATE TABLE Cloud_setting (_id INTEGER primary KEY autoincrement," +
                    "userid varchar(128)," +
                    "name varchar(128)," +
                    "oldvalue varchar(128)," +
                    "newvalue varchar(128));";
            db.execSQL(sql);

            // 云同步的书架数据
            sql = "CREATE TABLE Cloud_shelfdata (_id INTEGER primary KEY autoincrement," +
                    "userid varchar(128)," +
                    "resId varchar(255)," +
                    "resName varchar(255)," +
                    "sortId INTEGER," +
                    "action varchar(32)," +
                    "path varchar(255));";
            db.execSQL(sql);

            // 云同步的书架菜单
            sql = "CREATE TABLE Cloud_shelf_menu (_id INTEGER primary KEY autoincrement," +
                    "userid varchar(128)," +
                    "id varchar(255)," +
                    "name varchar(255)," +
                    "isdelete INTEGER," +
                    "issync INTEGER," +
                    "version INTEGER);";
            db.execSQL(sql);

            // 云同步的书架封面
            sql = "CREATE TABLE Cloud_book_cover (_id INTEGER primary KEY autoincrement," +
                    "userid varchar(128)," +
                    "bookid varchar(255)," +
                    "url varchar(255));";
            db.execSQL(sql);

            // 自动书签
            sql = "CREATE TABLE Cloud_auto_bookmark (_id INTEGER primary KEY autoincrement," +
                    "userId varchar(128)," +
                    "bookId varchar(255)," +
                    "localValue TEXT," +
                    "cloudValue TEXT," +
                    "action varchar(32));";
            // Cloud_auto_bookmark keeps one local and one cloud text value per book plus an
            // action; CloudDatabase.updateAction rewrites that action by userId and bookId.
            db.execSQL(sql);

            // 手动书签
            sql = "CREATE TABLE Cloud_manual_bookmark (_id INTEGER primary KEY autoincrement," +
                    "userId varchar(128)," +
                    "bookId varchar(255)," +
                    "chapterId varchar(255)," +
                    "chapterPoint INTEGER," +
                    "type INTEGER," +
                    "desc TEXT," +
                    "createTime INTEGER," +
                    "action varchar(32));";
            // Cloud_manual_bookmark holds one row per bookmark with its chapter, offset, type,
            // text, creation time and pending action.
            db.execSQL(sql);

            // 笔记
            sql = "CREATE TABLE Cloud_notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "userId VARCHAR(128),"
                    + "clientUUID VARCHAR(128) NULL,"
                    + "serverUUID VARCHAR(128) NULL,"
                    + "bookmarkIdRef INTEGER,"
                    + "bookId VARCHAR(128),"
                    + "chapterId VARCHAR(128),"
                    + "action VARCHAR(32),"
                    + "startOffset INTEGER,"
                    + "endOffset INTEGER,"
                    + "keyword TEXT,"
                    + "createDate DOUBLE,"
                    + "type VARCHAR(32),"
                    + "color VARCHAR(32),"
                    + "alpha REAL,"
                    + "comment TEXT,"
                    + "cloudStartOffset INTEGER,"
                    + "cloudEndOffset INTEGER,"
                    + "cloudKeyword TEXT,"
                    + "cloudCreateDate DOUBLE,"
                    + "cloudType VARCHAR(32),"
                    + "cloudColor VARCHAR(32),"
                    + "cloudAlpha REAL,"
                    + "cloudComment TEXT"
                    + ");";
            // Cloud_notes pairs each local note field with a cloud-prefixed copy so both sides of
            // a note are kept. bookmarkIdRef refers to the note's row in the reader's bookmark
            // table, and clientUUID and serverUUID may be null.
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * oldVersion and newVersion are not consulted: any change drops every cloud table and rebuilds
     * it empty, so local rows such as pending bookmark actions do not survive an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String sql = "";

            //云同步版本记录
            sql = "DROP TABLE IF EXISTS Cloud_version";
            db.execSQL(sql);
            //云同步设置项
            sql = "DROP TABLE IF EXISTS Cloud_setting";
            db.execSQL(sql);
            //云同步的书架数据
            sql = "DROP TABLE IF EXISTS Cloud_shelfdata";
            db.execSQL(sql);
            //云同步的书架菜单
            sql = "DROP TABLE IF EXISTS Cloud_shelf_menu";
            db.execSQL(sql);
            //云同步的书架封面
            sql = "DROP TABLE IF EXISTS Cloud_book_cover";
            db.execSQL(sql);
            //自动书签
            sql = "DROP TABLE IF EXISTS Cloud_auto_bookmark";
            db.execSQL(sql);
            //手动书签
            sql = "DROP TABLE IF EXISTS Cloud_manual_bookmark";
            db.execSQL(sql);
            //笔记
            sql = "DROP TABLE IF EXISTS Cloud_notes";
            db.execSQL(sql);

            // Rebuilding through onCreate makes the upgraded schema identical to a fresh install.
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
