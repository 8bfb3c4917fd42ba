package com.velvinor.readeriyd.util;

/**
 * One note row from the notes query (NoteStore.queryBookmarks). chapterTitle groups notes into chunk files, and sectionTitle
 * gives subheadings.
 */
public class NoteRecord {
    public int noteId;
    public String chapterTitle;
    public String sectionTitle;
    public String noteText;
    public String noteTime;
    public String remark;
}
