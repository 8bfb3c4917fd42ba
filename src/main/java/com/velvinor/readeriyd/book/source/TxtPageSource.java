/*
 * Serves a single plain file as the whole book. There is one chapter covering the full file, reads
 * and seeks go straight to a RandomAccessFile, and I/O errors become -1 or are ignored.
 */
package com.velvinor.readeriyd.book.source;

import com.velvinor.readeriyd.ChapterEntry;
import com.velvinor.readeriyd.util.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public final class TxtPageSource implements PageSource {
    private File source;
    private RandomAccessFile file = null;
    private List chapters = new ArrayList();

    /**
     * Here close() acts on a field that is still null and does nothing. If the file cannot be
     * opened, file stays null.
     */
    public TxtPageSource(File file) {
        this.source = file;
        close();
        try {
            this.file = new RandomAccessFile(file, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The only chapter, named "txt", spans the file's full length from offset 0.
        this.chapters.add(new ChapterEntry("txt", getChapterTitle(0), getLength(), 0));
    }

    @Override
    public final int getPageIndex(boolean start) {
        // There is a single chapter, so every page is in chapter 0.
        return 0;
    }

    @Override
    public final int readBytes(byte[] buffer) {
        int read;
        try {
            read = this.file.read(buffer);
        } catch (IOException e) {
            read = -1;
        }
        return read;
    }

    @Override
    public final String getChapterTitle(int index) {
        // index is ignored. A path ending in iydbiji.txt gets a fixed title, and any other path
        // gets the name ViewUtils.extractFileName returns for it.
        return this.source.getPath().endsWith("iydbiji.txt") ? "示例书屋笔记帮助" : ViewUtils.extractFileName(this.source.getPath());
    }

    @Override
    public final void close() {
        try {
            if (this.file != null) {
                this.file.close();
            }
        } catch (IOException e) {
        }
    }

    @Override
    public final void seek(long position) {
        try {
            this.file.seek(position);
        } catch (IOException e) {
        }
    }

    @Override
    public final long getPosition() {
        long position;
        try {
            position = this.file.getFilePointer();
        } catch (IOException e) {
            position = -1;
        }
        return position;
    }

    @Override
    public final boolean isChapterCached(int index) {
        // The whole file is read directly, so every chapter counts as cached.
        return true;
    }

    @Override
    public final long getLength() {
        long length;
        try {
            length = this.file.length();
        } catch (IOException e) {
            length = -1;
        }
        return length;
    }

    @Override
    public final int read() {
        int i;
        try {
            i = this.file.read();
        } catch (IOException e) {
            i = -1;
        }
        return i;
    }

    @Override
    public final String getTitle() {
        return getChapterTitle(0);
    }

    @Override
    public final List getChapters() {
        return this.chapters;
    }

    @Override
    public final List getLabels() {
        // This source has no header labels.
        return null;
    }

    @Override
    public final boolean open() {
        // The file is opened in the constructor, so there is nothing left to do here.
        return true;
    }
}
