/*
 * Holds a book's title, author and chapter list while TocParser reads a table of contents; all
 * three start empty.
 */
package com.velvinor.readeriyd.book;

import java.util.ArrayList;
import java.util.List;

public final class BookInfo {
    public String author;
    public List chapters;
    public String title;

    public BookInfo() {
        this.title = "";
        this.author = "";
        this.chapters = new ArrayList();
    }
}
