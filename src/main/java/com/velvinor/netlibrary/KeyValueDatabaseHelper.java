/*
 * Creates and upgrades the SQLite table behind the key value store: one row per key, with columns
 * for a string, an integer and a boolean value.
 */
package com.velvinor.netlibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class KeyValueDatabaseHelper extends SQLiteOpenHelper {
    final KeyValueStore store;

    public KeyValueDatabaseHelper(KeyValueStore keyValueStore, Context context, String databaseName) {
        // Schema version 3; a device with an older version gets onUpgrade.
        super(context, databaseName, null, 3);
        this.store = keyValueStore;
    }

    public void onCreate(SQLiteDatabase db) {
        // A failure to create the table is printed and swallowed, so the helper still returns a
        // database without it.
        try {
            db.execSQL("CREATE TABLE TAB_HashMap (_id INTEGER primary KEY autoincrement,_key varchar[50],valueStr varchar[200],valueInt INTEGER,valueBoolean INTEGER);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it empty, so all stored keys are lost.
        db.execSQL("DROP TABLE IF EXISTS TAB_HashMap");
        onCreate(db);
    }
}
