/*
 * Creates and upgrades the SQLite database named "netlibrary", whose single download table holds
 * one row per download with an autoincrement _id beside the item's own id string.
 */
package com.velvinor.netlibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadDatabaseHelper extends SQLiteOpenHelper {
    private final String createSql;

    DownloadDatabaseHelper(Context context) {
        // Schema version 2; raising it triggers onUpgrade on devices that already have the
        // database.
        super(context, "netlibrary", null, 2);
        this.createSql = "CREATE TABLE download ( _id INTEGER primary KEY autoincrement,id varchar(50),name varchar(255),size LONG,ext varchar(20),cdate varchar(50),desc varchar(255),url varchar(512),status INTEGER);";
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createSql);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so every stored download record is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS download");
        onCreate(db);
    }
}
