/*
 * Supplies a new BookPrefs on every call, with no caching.
 */
package com.velvinor.reader.zlibrary.core.factory;

import com.velvinor.reader.prefs.BookPrefs;

public class InstanceFactory {

    public static BookPrefs getBookPrefs() {
        return new BookPrefs();
    }
}
