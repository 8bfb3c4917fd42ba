/*
 * Plain data holder for a chapter's name, count, position, status and flags.
 */
package com.velvinor.cloud;

public class ChapterItem {
    public String name;
    public int count;
    public int position;
    public int status;
    public int flags;

    public ChapterItem() {
    }
}
