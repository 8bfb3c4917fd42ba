/*
 * Process-wide access point to the Cloud.db SQLite file. getInstance creates one instance whose
 * helper opens the database at CloudDatabase.version, and each query or statement first calls open
 * to fetch the writable database into the shared static db. close does nothing, so the database
 * stays open between calls and a cursor returned by query stays usable. updateAction writes a new
 * action into the current user's Cloud_auto_bookmark row and returns false rather than throwing on
 * any failure.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinor.user.UserSettings;

public class CloudDatabase {

    /**
     * Schema version passed to CloudDbHelper; raising it makes the helper drop and recreate every
     * cloud table.
     */
    static int version = 6;
    private static CloudDatabase instance = null;
    private static CloudDbHelper helper = null;
    private static SQLiteDatabase db = null;
    private Context context = null;

    private CloudDatabase(Context context) {
        this.context = context;
        helper = new CloudDbHelper(this.context, "Cloud.db");
    }

    public static CloudDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CloudDatabase(context);
        }
        return instance;
    }

    private boolean updateForUser(String resId, String action, String sql) {
        String userName = UserSettings.getUserName();
        // The order matches the action, userId and bookId placeholders in the SQL built by
        // updateAction.
        String[] params = new String[]{action, userName, resId};
        boolean executeSuccess = executeSafely(sql, params);
        return executeSuccess;
    }

    private boolean executeSafely(String sql, String[] params) {
        boolean flag = true;
        try {
            flag = execSql(sql, params);
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public Cursor query(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            open();
            cursor = db.rawQuery(sql, selectionArgs);
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
    }

    public synchronized boolean execSql(String sql, Object[] param) {
        boolean flag = true;
        try {
            open();
            db.execSQL(sql, param);
            close();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public boolean updateAction(String bookId, String action) {
        String sql = "UPDATE Cloud_auto_bookmark SET action=? WHERE userId=? AND bookId=?";
        return updateForUser(bookId, action, sql);
    }
}
