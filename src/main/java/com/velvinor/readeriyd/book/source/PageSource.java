/*
 * The operations a reader uses on a book's byte stream: chapters, labels, positions, reads and
 * seeking.
 */
package com.velvinor.readeriyd.book.source;

import java.util.List;

public interface PageSource {

    void close();

    String getChapterTitle(int index);

    List getChapters();

    long getLength();

    List getLabels();

    int getPageIndex(boolean start);

    long getPosition();

    String getTitle();

    boolean isChapterCached(int index);

    boolean open();

    int read();

    int readBytes(byte[] buffer);

    void seek(long position);
}
