/*
 * Keeps string values under string keys in a SQLite table, reading and writing only its valueStr
 * column. The database is opened on first use and kept open on the instance. putValue replaces a
 * key by deleting it and inserting a new row, so a key has at most one row when written only
 * through this class.
 */
package com.velvinor.netlibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class KeyValueStore {
    private static KeyValueStore instance = null;
    private Context context;
    private SQLiteDatabase database = null;
    private KeyValueDatabaseHelper dbHelper = null;

    private KeyValueStore(Context context) {
        this.context = context;
        this.dbHelper = new KeyValueDatabaseHelper(this, this.context, "HashMap.db");
    }

    public static KeyValueStore getInstance(Context context) {
        // Each call builds and returns a new store with its own helper, replacing the stored
        // instance rather than reusing it.
        instance = new KeyValueStore(context);
        return instance;
    }

    /**
     * Opens the writable database only once; later calls reuse the open handle.
     */
    private void openDatabase() {
        if (this.database == null) {
            this.database = this.dbHelper.getWritableDatabase();
        }
    }

    /**
     * Returns a cursor over the single column f of the rows whose _key equals key; the caller must
     * close it.
     */
    private Cursor queryRecord(String key, String f) {
        openDatabase();
        Cursor cursor = this.database.query("TAB_HashMap", new String[]{f}, new String("_key=?"), new String[]{key}, null, null, null);
        return cursor;
    }

    /**
     * Returns the first matching row's string, which may be null if it was stored as null; a
     * missing key raises KeyNotFoundException rather than returning null.
     */
    public String getValue(String key) throws KeyNotFoundException {
        Cursor c = queryRecord(key, "valueStr");
        if (c.moveToNext()) {
            String value = c.getString(c.getColumnIndex("valueStr"));
            c.close();
            return value;
        }
        c.close();
        throw new KeyNotFoundException(this, "The key '" + key + "' Not Found");
    }

    public void putValue(String key, String value) {
        // removeValue also opens the database, which is what makes the insert below safe to run on
        // a fresh store.
        removeValue(key);
        ContentValues values = new ContentValues();
        values.put("_key", key);
        values.put("valueStr", value);
        // Only _key and valueStr are set, so the integer and boolean columns of a new row stay
        // null.
        this.database.insert("TAB_HashMap", null, values);
    }

    public void removeValue(String key) {
        openDatabase();
        this.database.delete("TAB_HashMap", new String("_key=?"), new String[]{key});
    }
}
