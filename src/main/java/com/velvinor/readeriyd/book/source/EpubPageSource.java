/*
 * Presents a book's chapters, each stored as its own .iyd2 file in bookDir, as one continuous byte
 * stream, with a byte of value 5 between chapters. open() reads list.iyd2 to build the chapter
 * table. Each chapter's length includes one byte for its separator, which lets getPosition and
 * seek convert between a stream offset and a chapter index plus a file offset. The chapter table,
 * its flags and the current index are static, so all instances share them and every open() resets
 * them. Chapter files are opened as DecodingFile, with cacheValid as the flag that decides whether
 * bytes are mapped.
 */
package com.velvinor.readeriyd.book.source;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterEntry;
import com.velvinor.readeriyd.util.NoteCache;
import com.velvinor.readeriyd.util.ViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EpubPageSource implements PageSource {
    /**
     * Filled from epub.cache by the constructor. Each line's first character maps to the text
     * after its second character.
     */
    public static HashMap cacheMap;
    public static HashMap cacheFlags;
    /**
     * True only when there is no epub.cache and the book is not a note file. It is passed to every
     * DecodingFile as its encrypted flag.
     */
    public static boolean cacheValid;
    /**
     * The chapter that currentFile belongs to. It is static and shared by all instances.
     */
    private static int chapterIndex;
    private static List chapters = new ArrayList();
    /**
     * Holds one entry per list line: the file name, with the line's third field ('true' or
     * anything else) stored as the title.
     */
    private static List chapterFlags = new ArrayList();
    private File bookDir;
    private BookView view;
    private DecodingFile currentFile;
    /**
     * The five header lines of list.iyd2.
     */
    private List labels;
    /**
     * The sum of all chapter lengths, separators included.
     */
    private long totalLength;
    /**
     * read() clears this once it has returned the separator for the current chapter.
     */
    private boolean needsSeparator;
    /**
     * The chapter indexes where the last readBytes call started and ended.
     */
    private int startIndex;
    private int endIndex;

    /**
     * Loads the note index and reads epub.cache if it exists. It then opens the list and the
     * chapter at chapterIndex, which open() has reset to 0. If list.iyd2 is missing, no chapter
     * file is opened.
     */
    public EpubPageSource(File file, BookView bookView) {
        this.labels = new ArrayList();
        this.needsSeparator = true;
        this.view = bookView;
        this.bookDir = file;
        File cacheFile = new File(this.bookDir + "/epub.cache");
        if (cacheMap != null) {
            cacheMap.clear();
            cacheMap = null;
        }
        NoteCache.loadNoteIndex(this.bookDir.getPath());
        if (cacheFile.exists()) {
            cacheValid = false;
            cacheMap = new HashMap();
            cacheFlags = new HashMap();
            try {
                FileReader fileReader = new FileReader(cacheFile);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                while (true) {
                    String line;
                    // Reading stops at end of file or at the first line of three characters or
                    // fewer.
                    if ((line = bufferedReader.readLine()) == null || line.length() <= 3) break;
                    cacheMap.put(Character.valueOf(line.charAt(0)), line.substring(2));
                }
                bufferedReader.close();
                fileReader.close();
            } catch (Exception e) {}
        } else if (bookView.checkIsNoteFile()) {
            cacheValid = false;
        } else {
            cacheValid = true;
        }
        if (this.open()) {
            String path = new StringBuilder(String.valueOf(this.bookDir.getPath())).append('/').append(((ChapterEntry) chapters.get(chapterIndex)).fileName).append(".iyd2").toString();
            // On a new instance currentFile is still null, so this does nothing.
            this.close();
            try {
                this.currentFile = new DecodingFile(path, "r", bookView, cacheValid);
                this.needsSeparator = true;
            } catch (FileNotFoundException e) {
                // without its first chapter the book can't be read: the opening fails
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public final int getPageIndex(boolean start) {
        return start ? this.startIndex : this.endIndex;
    }

    /**
     * Fills b from the current chapter and, while b is not full and later chapters remain, from
     * the following chapters, writing a separator byte before each. For example, with b of 10
     * bytes and 7 bytes left in the current chapter, b[7] becomes 5 and 2 bytes come from the next
     * chapter, so rt is 10 and endIndex is the new chapter. An I/O error gives -1.
     */
    @Override
    public final int readBytes(byte[] b) {
        int rt = 0;
        byte needAdd = 0;
        this.startIndex = EpubPageSource.chapterIndex;
        try {
            try {
                // In the last chapter no separator follows, so the file's own count is returned,
                // which is -1 at its end.
                if (EpubPageSource.chapterIndex >= chapters.size() - 1) {
                    rt = this.currentFile.read(b);
                } else {
                    rt = this.currentFile.read(b);
                    // The current file was already exhausted, so the page starts in the next
                    // chapter.
                    if (rt <= 0) {
                        ++this.startIndex;
                        rt = 0;
                    }
                    if (rt < b.length) {
                        int l1 = b.length - rt;
                        do {
                            if (++EpubPageSource.chapterIndex < chapters.size()) {
                                byte[] bl = new byte[]{5};
                                System.arraycopy(bl, 0, b, rt, 1);
                                --l1;
                                ++rt;
                                // The separator filled the last slot. The next chapter is still
                                // opened, but its 0-byte read adds nothing, so endIndex is stepped
                                // back to the chapter that the separator ends.
                                if (l1 == 0) {
                                    needAdd = 1;
                                }
                            }
                            String path = new StringBuilder(String.valueOf(this.bookDir.getPath())).append('/').append(((ChapterEntry) chapters.get(chapterIndex)).fileName).append(".iyd2").toString();
                            this.currentFile.close();
                            this.currentFile = new DecodingFile(path, "r", this.view, cacheValid);
                            this.needsSeparator = true;
                            byte[] bl = new byte[l1];
                            int l = this.currentFile.read(bl);
                            // an empty chapter file reads as -1
                            if (l < 0) {
                                l = 0;
                            }
                            System.arraycopy(bl, 0, b, rt, l);
                            l1 -= l;
                            rt += l;
                            if (l1 == 0) break;
                        } while (EpubPageSource.chapterIndex < chapters.size() - 1);
                    }
                }
            } catch (IOException e) {
                rt = -1;
            }
        } finally {
            this.endIndex = EpubPageSource.chapterIndex;
            if (needAdd != 0) {
                --this.endIndex;
            }
        }
        return rt;
    }

    @Override
    public final String getChapterTitle(int index) {
        return ViewUtils.extractFileName(((ChapterEntry) chapters.get(index)).title);
    }

    @Override
    public final void close() {
        try {
            if (this.currentFile != null) {
                this.currentFile.close();
            }
        } catch (IOException e) {}
    }

    /**
     * Finds the chapter whose cumulative range holds position and seeks that chapter's file to the
     * offset within it. With lengths 101, 201 and 50, position 150 lands in chapter 1 at offset
     * 49. Position 100 is chapter 0's separator slot, at the end of its 100-byte file, where
     * read() returns 5. A position past the end goes to the last chapter. I/O errors are ignored.
     */
    @Override
    public final void seek(long position) {
        try {
            int index;
            long chapterStart = 0;
            long start = 0;
            long end = 0;
            chapterIndex = chapters.size() - 1;
            index = 0;
            while (index < chapters.size()) {
                end = start + ((ChapterEntry) chapters.get(index)).length;
                if (end > position) {
                    chapterIndex = index;
                    chapterStart = start;
                    break;
                }
                ++index;
                chapterStart = start;
                start = end;
            }
            position -= chapterStart;
            String path = new StringBuilder(String.valueOf(this.bookDir.getPath())).append('/').append(((ChapterEntry) chapters.get(chapterIndex)).fileName).append(".iyd2").toString();
            this.currentFile.close();
            this.currentFile = new DecodingFile(path, "r", this.view, cacheValid);
            this.needsSeparator = true;
            this.currentFile.seek(position);
            return;
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Adds the lengths of all earlier chapters to the file pointer, which undoes what seek does.
     * An I/O error gives -1.
     */
    @Override
    public final long getPosition() {
        long offset = 0;
        int i = 0;
        while (i < chapterIndex) {
            offset += ((ChapterEntry) chapters.get(i)).length;
            ++i;
        }
        long position = -1L;
        try {
            position = this.currentFile.getFilePointer() + offset;
        } catch (IOException e) {}
        return position;
    }

    /**
     * Finds the chapter's file name in chapterFlags and returns whether the entry after it is
     * flagged "true". The loop stops before the final entry. So when a match is followed only by
     * the final entry, the result is true. A match in the final place is never seen, and the
     * result is false.
     */
    @Override
    public final boolean isChapterCached(int index) {
        boolean cached = true;
        String fileName = ((ChapterEntry) chapters.get(index)).fileName;
        boolean found = false;
        int i = 0;
        while (i < chapterFlags.size() - 1) {
            if (((ChapterEntry) chapterFlags.get(i)).fileName.equals(fileName)) {
                found = true;
            } else if (found) {
                if (!((ChapterEntry) chapterFlags.get(i)).title.equals("true")) {
                    cached = false;
                }
                return cached;
            }
            ++i;
        }
        return found;
    }

    @Override
    public final long getLength() {
        return this.totalLength;
    }

    /**
     * Returns one byte of the stream. At the end of a chapter it first returns the separator 5. On
     * the next call it opens the following chapter and returns that chapter's first byte. In the
     * last chapter -1 marks the end, and any exception also gives -1.
     */
    @Override
    public final int read() {
        int nn;
        try {
            if (chapterIndex >= chapters.size() - 1) {
                nn = this.currentFile.read();
            } else {
                nn = this.currentFile.read();
                if (nn == -1) {
                    if (this.needsSeparator) {
                        this.needsSeparator = false;
                        nn = 5;
                    } else {
                        ++chapterIndex;
                        String path = new StringBuilder(String.valueOf(this.bookDir.getPath())).append('/').append(((ChapterEntry) chapters.get(chapterIndex)).fileName).append(".iyd2").toString();
                        this.currentFile.close();
                        this.currentFile = new DecodingFile(path, "r", this.view, cacheValid);
                        this.needsSeparator = true;
                        nn = this.currentFile.read();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            nn = -1;
        }
        return nn;
    }

    @Override
    public final String getTitle() {
        // Index 1 is the title line of the header. When there are no header labels, a fixed
        // default string is returned.
        return this.labels.size() > 0 ? (String) this.labels.get(1) : "\u6ca1\u6709\u6807\u9898";
    }

    @Override
    public final List getChapters() {
        return chapters;
    }

    @Override
    public final List getLabels() {
        return this.labels;
    }

    /**
     * Returns false only when list.iyd2 is missing. A bad line ends reading silently, and the
     * result is still true, keeping the chapters read so far.
     */
    @Override
    public final boolean open() {
        boolean opened;
        String listPath = String.valueOf(this.bookDir) + "/list.iyd2";
        File listFile = new File(listPath);
        if (!listFile.exists()) {
            opened = false;
        } else {
            this.totalLength = 0;
            chapters.clear();
            chapterFlags.clear();
            this.labels.clear();
            chapterIndex = 0;

            FileReader fileReader = null;
            try {
                fileReader = new FileReader(listFile);
                BufferedReader bufferedReader = new BufferedReader(fileReader);

                String line;
                int lineNo = 0;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines after the header have the form src|label|flag|size. Only lines flagged
                    // true become chapters, but every line goes into chapterFlags.
                    if (lineNo >= 5) {
                        String[] ss = line.split("\\|");
                        if (ss[2].equals("true")) {
                            long l;
                            // Each length counts 1 extra byte for the separator that follows it,
                            // so sizes 100, 200 and 50 give 101, 201 and 51.
                            if (ss.length == 4) {
                                l = Long.parseLong(ss[3]);
                                ++l;
                            } else {
                                // When no size is stored, the length of the .iyd2 file is used, or
                                // 0 if the file is missing.
                                l = 0;
                                String chapterPath = new StringBuilder(String.valueOf(this.bookDir.getPath())).append('/').append(ss[0]).append(".iyd2").toString();
                                File file = new File(chapterPath);
                                if (file.exists()) {
                                    l = file.length();
                                    ++l;
                                }
                            }
                            // The last argument is the running total so far, which equals this
                            // chapter's start in the stream.
                            chapters.add(new ChapterEntry(ss[0], ss[1], l, this.totalLength));
                            System.out.println(String.valueOf(chapters.size()) + ":ss[0]=" + ss[0] + "  ss[1]=" + ss[1] + "  ll=" + l);
                            this.totalLength += l;
                        }
                        ChapterEntry entry = new ChapterEntry(ss[0], ss[2], 0, 0);
                        chapterFlags.add(entry);
                    } else {
                        this.labels.add(line);
                    }
                    ++lineNo;
                }
                // Nothing follows the last chapter, so its extra byte is removed: 51 becomes 50
                // and the total of 353 becomes 352.
                if (chapters.size() > 0) {
                    ChapterEntry entry = (ChapterEntry) chapters.get(chapters.size() - 1);
                    entry.length -= 1;
                    --this.totalLength;
                }
                bufferedReader.close();
                fileReader.close();
            } catch (Exception e) {
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                    }
                }
            }
            opened = true;
        }
        return opened;
    }
}
