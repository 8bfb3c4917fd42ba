/*
 * Keeps per-user boolean flags, keyed by book title or by any key a caller passes, in a private
 * SharedPreferences file named "charge" followed by the user name. Flags are only ever set to true
 * here, and a missing flag reads as false. Callers either use markCharged, which commits in one
 * step, or take an editor from getEditor, call setFlag and then commitEditor, because nothing set
 * through that editor is stored until the commit.
 */
package com.velvinor.charge;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvinor.sunshinereader.logo.BookItem;

public class ChargePrefs
{
    private static ChargePrefs instance = null;

    public static ChargePrefs getInstance()
    {
        if (instance == null)
            instance = new ChargePrefs();
        return instance;
    }

    public SharedPreferences.Editor getEditor(Context context, String userName)
    {
        SharedPreferences prefs = context.getSharedPreferences(new StringBuilder().append("charge").append(userName).toString(), Context.MODE_PRIVATE);
        return prefs.edit();
    }

    /**
     * Sets each book title that is not already true, then commits once for the whole array; a null
     * or empty array writes nothing.
     */
    public void markCharged(Context context, String userName, BookItem[] books)
    {
        if ((books == null) || (books.length == 0))
            return;

        SharedPreferences prefs = context.getSharedPreferences(new StringBuilder().append("charge").append(userName).toString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int i = 0;
        while (i < books.length) {
            BookItem book = books[i];
            if (!prefs.getBoolean(book.title, false))
                editor.putBoolean(book.title, true);
            i++;
        }
        editor.commit();
    }

    public void commitEditor(SharedPreferences.Editor editor)
    {
        editor.commit();
    }

    public void setFlag(SharedPreferences.Editor editor, String key)
    {
        editor.putBoolean(key, true);
	}

    public boolean isFlagSet(Context context, String userName, String key)
    {
        return context.getSharedPreferences(new StringBuilder().append("charge").append(userName).toString(), Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
