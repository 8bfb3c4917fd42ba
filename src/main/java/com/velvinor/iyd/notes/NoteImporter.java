/*
 * Recomputes the local positions of a book's stored rows from the chapter index in the book's
 * folder. updateChapterPositions walks the rows returned by BookmarkDb.queryByBook. For a folder
 * path ending in "/", it calls findLocation, which reloads list.iyd2 through loadIndex and adds up
 * the lengths of the chapters before the named one. The result is written back with
 * BookmarkDb.updateRange. The index is kept in static fields that every lookup clears and refills,
 * so overlapping calls would read each other's data.
 */
package com.velvinor.iyd.notes;

import android.database.Cursor;

import com.velvinor.readeriyd.ChapterEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NoteImporter {
    /**
     * Filled by loadIndex: the five header lines, the running total length, and one entry per
     * included chapter.
     */
    private static List headerLines = new ArrayList();
    private static long totalLength;
    private static List chapterEntries = new ArrayList();

    /**
     * Returns the chapter's index and its offset into the whole book, or null when the folder is
     * missing, the list cannot be read, or no entry's file name equals chapterName. Example: with
     * entry lengths 101 and 50, a chapterName matching the second entry and an offset of 40 give
     * index 1 and start 141.
     */
    private static ChapterLocation findLocation(String indexPath, String chapterName, long offset) {
        File f = new File(indexPath);
        ChapterLocation result = new ChapterLocation();
        if (f.exists()) {
            if (!loadIndex(f)) {
                return null;
            }
            int idx = 0;
            if (headerLines.size() >= 0 && chapterEntries.size() >= 0) {
                long cumulativeLength = 0;
                for (ChapterEntry entry : (List<ChapterEntry>) chapterEntries) {
                    if (entry.fileName.equals(chapterName)) {
                        result.index = idx;
                        result.startOffset = cumulativeLength + offset;
                        result.totalLength = totalLength;
                        return result;
                    }
                    idx++;
                    cumulativeLength += entry.length;
                }
                return null;
            }
        }
        return null;
    }

    public static void updateChapterPositions(String bookPath) {
        Cursor bookmarks = BookmarkDb.getInstance().queryByBook(bookPath);
        while (bookmarks.moveToNext()) {
            // These indices follow the column order of BookmarkDb's CREATE TABLE: 0 id, 3 type, 7
            // chapteridcloud, 8 pointcloudend, 9 pointcloud. Reordering the columns breaks these
            // reads.
            int bookmarkId = bookmarks.getInt(0);
            String chapterKey = bookmarks.getString(7);
            int noteType = bookmarks.getInt(3);
            int relativePosInt = bookmarks.getInt(8);
            long relativePos = (long) relativePosInt;
            long startPos = bookmarks.getLong(9);
            if (bookPath.endsWith("/")) {
                ChapterLocation chapterLocation = findLocation(bookPath, chapterKey, startPos);
                if (chapterLocation != null) {
                    if (noteType < 3) {
                        long endPos = 0;
                        // The end is the book-wide start plus the cloud length; for example, start
                        // 141 with pointcloud 40 and pointcloudend 90 gives 191. When the cloud
                        // end is not above a non-negative start, the end stays 0.
                        if (startPos < relativePos && startPos >= 0) {
                            endPos = (chapterLocation.startOffset + relativePos) - startPos;
                        }
                        // The second header line serves as the book name, and the entry's title
                        // serves as the chapter name.
                        BookmarkDb.getInstance().updateRange(chapterLocation.index, chapterLocation.startOffset, endPos, chapterLocation.totalLength, bookmarkId, (String) headerLines.get(1), ((ChapterEntry) chapterEntries.get(chapterLocation.index)).title);
                    } else {
                        // Rows of type 3 and up are stored with an end of 0.
                        BookmarkDb.getInstance().updateRange(chapterLocation.index, chapterLocation.startOffset, 0, chapterLocation.totalLength, bookmarkId, (String) headerLines.get(1), ((ChapterEntry) chapterEntries.get(chapterLocation.index)).title);
                    }
                }
            }
        }
        bookmarks.close();
    }

    // Reads list.iyd2: the first five lines are a header, the rest describe chapter files.
    private static boolean loadIndex(File index) {
        // Lines are split on "|", and only lines whose third field is "true" become chapters. A
        // chapter's length is the fourth field plus 1, or else its chunk file's size plus 1, or 0
        // when that file is missing. The last chapter and the total lose that 1 again. Example:
        // lengths 100 and 50 give entries of 101 and 50 starting at 0 and 101, with a total of
        // 151.
        String indexPath = index + "/list.iyd2";
        File listFile = new File(indexPath);
        if (!listFile.exists()) {
            return false;
        }
        // Cleared first so that the new list replaces the previous one rather than adding to it.
        totalLength = 0;
        chapterEntries.clear();
        headerLines.clear();
        FileReader reader = null;
        try {
            reader = new FileReader(listFile);
            BufferedReader br = new BufferedReader(reader);
            int lineNum = 0;
            while (true) {
                String strLine = br.readLine();
                if (strLine == null) {
                    break;
                }
                if (lineNum < 5) {
                    headerLines.add(strLine);
                } else {
                    String[] fields = strLine.split("\\|");
                    if (fields[2].equals("true")) {
                        long chunkLength;
                        if (fields.length == 4) {
                            chunkLength = 1 + Long.parseLong(fields[3]);
                        } else {
                            chunkLength = 0;
                            File chunkFile = new File(index.getPath() + "/" + fields[0] + ".iyd2");
                            if (chunkFile.exists()) {
                                chunkLength = chunkFile.length() + 1;
                            }
                        }
                        chapterEntries.add(new ChapterEntry(fields[0], fields[1], chunkLength, totalLength));
                        totalLength += chunkLength;
                    }
                }
                lineNum++;
            }
            if (chapterEntries.size() > 0) {
                ChapterEntry lastEntry = (ChapterEntry) chapterEntries.get(chapterEntries.size() - 1);
                lastEntry.length--;
                totalLength--;
            }
            br.close();
            reader.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
