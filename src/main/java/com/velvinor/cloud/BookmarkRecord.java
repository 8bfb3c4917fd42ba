package com.velvinor.cloud;

/**
 * CloudSync.deleteBook sets action to "del". queryBookmarks leaves it null.
 */
public class BookmarkRecord {
    public String bookId;
    public String chapterId;
    public long point;
    public String desc;
    public int type;
    public long createTime;
    public String action;

    /** The sort key ListSorter reads by name. */
    public String getBookId() {
        return bookId;
    }
}
