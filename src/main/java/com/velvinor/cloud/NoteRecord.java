package com.velvinor.cloud;

/**
 * One note, shared by the reader's note store (BookmarkDb) and the note sync (NoteCloudSync).
 * id is the note's row id in the reader's bookmark table, kept in Cloud_notes as bookmarkIdRef.
 * chapterIdCloud, pointCloud, pointCloudEnd, desc (the marked text), createTime, noteType and
 * remark (the user's comment) travel to the server as chapterId, startOffset, endOffset, keyword,
 * localCDate, decorator.type and comment. The cloud-prefixed fields parallel the cloud* columns
 * of Cloud_notes and sit beside the local values.
 */
public class NoteRecord {
    public int id;
    public String clientUuid;
    public String serverUuid;
    public String action;
    public String deviceId;
    public String tag;

    public String bookId;
    public String chapterIdCloud;
    public long pointCloud;
    public long pointCloudEnd;
    public String desc;
    public long createTime;
    public String noteType;
    public String color;
    public float alpha;
    public String remark;

    public long cloudCreateDate;
    public String cloudKeyword;
    public String cloudType;
    public String cloudComment;

    /** The sort key ListSorter reads by name. */
    public String getBookId() {
        return bookId;
    }
}
