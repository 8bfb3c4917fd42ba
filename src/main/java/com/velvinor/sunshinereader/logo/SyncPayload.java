/*
 * Serializable pair of arrays holding Note and Bookmark entries.
 */
package com.velvinor.sunshinereader.logo;

import java.io.Serializable;

public class SyncPayload implements Serializable {
    public Note[] addedBooks;
    public Bookmark[] deletedBooks;
}
