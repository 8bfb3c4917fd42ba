package com.velvinor.cloud;

/**
 * The cloud-prefixed fields parallel the cloud* columns of Cloud_notes and sit beside the local
 * values.
 */
public class NoteRecord {
    public String bookId;
    public String chapterId;
    public int startOffset;
    public long endOffset;
    public String keyword;
    public long createDate;
    public String type;
    public String color;
    public float alpha;
    public String comment;

    public long cloudCreateDate;
    public String cloudKeyword;
    public String cloudType;
    public String cloudComment;
}
