package com.velvinor.bookcity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per book id, how many new chapters the shelf's update check found, until the book is
 * opened again.
 */
public class BookUpdateStore {
    private static BookUpdateStore instance = null;
    private final SharedPreferences prefs;

    private BookUpdateStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bookupdate", Context.MODE_PRIVATE);
    }

    public static synchronized BookUpdateStore getInstance(Context context) {
        if (instance == null) {
            instance = new BookUpdateStore(context);
        }
        return instance;
    }

    public boolean hasBook(String bookId) {
        return bookId != null && prefs.contains(bookId);
    }

    public void removeBook(String bookId) {
        prefs.edit().remove(bookId).commit();
    }

    /** Stores the update count for the book; a book name, when given, is not needed here. */
    public void replaceBookUpdate(String bookId, String bookName, String updateNum) {
        prefs.edit().putString(bookId, updateNum).commit();
    }

    public int getUpdateNum(String bookId) {
        try {
            return Integer.parseInt(prefs.getString(bookId, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
