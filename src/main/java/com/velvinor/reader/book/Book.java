/*
 * Exposes a null sample handle, a title lookup that always returns null, and a fixed title string.
 */
package com.velvinor.reader.book;

import com.velvinor.reader.zlibrary.core.file.FileHandle;

public class Book {
    public static final FileHandle sample = null;

    public static Book fromTitle(String str) {
        return null;
    }

    public String getTitle() {
        return "书本测试";
    }
}
