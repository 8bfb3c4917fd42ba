package com.velvinor.bookcity;

/**
 * One row of the shelf table mybooks, as the shelf lists it.
 */
public class BookRecord {
    public int recordId;
    public String bookId;
    public String name;
    public String author;
    public int starLevel;
    public String status;
    public String url;
    public long date;
    public int isRead;
    public int sortId;
    public String lastChapter;
    public String category;
    public long size;
}
