/*
 * Builds and reads an on-disk cache of the notes held in the book's data source. refreshNoteCache
 * compares the first note row's update time with the cache directory's modification time. When the
 * directory is older it is deleted and rebuilt by writeNoteFiles, and when it is absent
 * writeNoteFiles builds it. With no note rows, refreshNoteCache writes a placeholder file instead.
 * writeNoteFiles groups rows by chapter title into numbered chunk files, a list.iyd2 listing and a
 * noteid.iyd2 byte-offset index, then loadNoteIndex parses that index. Every method is
 * synchronized on the class because they share the static lists below.
 */
package com.velvinor.readeriyd.util;

import android.database.Cursor;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.book.PageRange;
import com.velvinor.readeriyd.cache.Position;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

//将数据库中的笔记数据写入缓存文件，并在数据更新后重建
public class NoteCache {
    /**
     * Filled by loadNoteIndex from noteid.iyd2: each PageRange holds a note id in lineIndex plus
     * that note's start and end byte offsets, and the list is cleared on every load.
     */
    public static List noteIndexEntries=new ArrayList();
    private static List chunkBuffer=new ArrayList();
    private static List noteBuffer=new ArrayList();
    private static List chapterTitles=new ArrayList();
    private static List paragraphBuffer=new ArrayList();
    //获取笔记内容
    public static synchronized String getNoteContent(int noteId,BookView bookView) {
        Cursor c=bookView.dataSource.queryNoteById(noteId);
        String content=null;
        if(c.moveToNext()) {
            content=c.getString(2);
        }
        c.close();
        return content;
    }
    public static synchronized List loadNotesInRange(String chapter,long startOffset,long endOffset,BookView bookView) {
        // The caller gets this same shared list each time, so its contents are replaced by the
        // next call and emptied by writeNoteFiles.
        noteBuffer.clear();
        Cursor c=bookView.dataSource.queryNotesInRange(chapter,startOffset,endOffset);
        if(c!=null) {
            while(c.moveToNext()) {
                int id=c.getInt(0);
                int start=c.getInt(3);
                int txtX=c.getInt(10);
                int txtY=c.getInt(11);
                String remark=c.getString(14);
                Position position=new Position(txtX,txtY,start,id);
                // flag is true only when column 14 holds a non-empty string; null or empty gives
                // false.
                if(remark==null||remark.length()==0) {
                    position.flag=false;
                } else {
                    position.flag=true;
                }
                noteBuffer.add(position);
            }
            c.close();
        }
        return noteBuffer;
    }
    public static synchronized void createNoteFile(String noteDir) {
        try {
            // The directory and placeholder go under ReaderConfig.bookDir; an existing placeholder
            // is left as it is, and IO errors are printed and swallowed.
            File noteDir2=new File(ReaderConfig.bookDir);
            if(!noteDir2.exists()) {
                noteDir2.mkdirs();
            }
            File noteFile=new File(ReaderConfig.bookDir+"/iydbiji.txt");
            if(!noteFile.exists()) {
                noteFile.createNewFile();
                FileWriter fileWriter=new FileWriter(noteFile);
                fileWriter.write(ReaderConfig.emptyNoteHint);
                fileWriter.close();
            }
        } catch(IOException eIOException) {
            eIOException.printStackTrace();
        }
    }
    public static synchronized boolean deleteRecursive(File file) {
        // Acts only on an existing directory; returns true once its listing succeeds, whatever the
        // individual delete calls return, and false for null, a missing path, a regular file or an
        // unreadable listing.
        if(file!=null&&file.exists()&&!file.isFile()) {
            File[] files=file.listFiles();
            if(files!=null) {
                for(File subFile:files) {
                    if(subFile.isFile()) {
                        subFile.delete();
                    } else if(subFile.isDirectory()) {
                        deleteRecursive(subFile);
                    }
                }
                file.delete();
                return true;
            }
        }
        return false;
    }
    public static synchronized boolean refreshNoteCache(String noteDir,BookView bookView) {
        boolean hasCachedNotes=false;
        Cursor c=bookView.dataSource.queryAllNotes();
        // Only column 0 of the first row is read, as the last update time; with no rows the
        // placeholder is created and false is returned.
        if(c.moveToNext()) {
            String updateTime=c.getString(0);
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Parsed in the default time zone and compared in epoch milliseconds with the
                // directory's lastModified.
                Date lastUpdateTime=sdf.parse(updateTime);
                File noteDirFile=new File(noteDir);
                if(noteDirFile.exists()) {
                    if(noteDirFile.lastModified()<lastUpdateTime.getTime()) {
                        deleteRecursive(noteDirFile);
                        writeNoteFiles(noteDir,bookView);
                    }
                } else {
                    writeNoteFiles(noteDir,bookView);
                }
                // Checked after any rebuild: two or fewer entries, or an unreadable directory,
                // fall back to the placeholder and return false, while more entries return true.
                File[] fileList=noteDirFile.listFiles();
                if(fileList==null||fileList.length<=2) {
                    createNoteFile(noteDir);
                } else {
                    hasCachedNotes=true;
                }
            } catch(ParseException eParseException) {
                // An unparseable time leaves the cache as it is and still reports true.
                hasCachedNotes=true;
            }
        } else {
            createNoteFile(noteDir);
        }
        c.close();
        return hasCachedNotes;
    }
    public static synchronized void loadNoteIndex(String noteDir) {
        noteIndexEntries.clear();
        File noteIdFile=new File(noteDir+"/noteid.iyd2");
        if(noteIdFile.exists()) {
            try {
                FileReader fileReader=new FileReader(noteIdFile);
                BufferedReader bufferedReader=new BufferedReader(fileReader);
                String line;
                try {
                    // Lines have the form id|start|end; reading stops at end of file or at the
                    // first line of three characters or fewer, such as an empty one.
                    while((line=bufferedReader.readLine())!=null&&line.length()>3) {
                        String[] fields=line.split("\\|");
                        PageRange entry=new PageRange();
                        entry.lineIndex=Integer.parseInt(fields[0]);
                        entry.startOffset=Long.parseLong(fields[1]);
                        entry.endOffset=Long.parseLong(fields[2]);
                        noteIndexEntries.add(entry);
                    }
                } finally {
                    bufferedReader.close();
                    fileReader.close();
                }
            } catch(Exception eException) {
                eException.printStackTrace();
            }
        }
    }
    /**
     * Files are overwritten in place, so chunk files numbered beyond the new count remain unless
     * the directory was deleted first, as refreshNoteCache does.
     */
    public static synchronized void writeNoteFiles(String noteDir,BookView bookView) {
        noteBuffer.clear();
        chunkBuffer.clear();
        chapterTitles.clear();
        paragraphBuffer.clear();
        Cursor c=bookView.dataSource.queryBookmarks();
        String lastChapterTitle=null;
        String lastSectionTitle=null;
        StringBuilder chunkContent=new StringBuilder();
        StringBuilder noteIdIndex=new StringBuilder();
        long totalLength=0L;
        List noteRecords=new ArrayList();
        while(c.moveToNext()) {
            NoteRecord record=new NoteRecord();
            record.chapterTitle=c.getString(5);
            record.sectionTitle=c.getString(1);
            record.noteId=c.getInt(0);
            record.noteText=c.getString(2);
            record.noteTime=c.getString(13);
            record.remark=c.getString(14);
            long chunkLength=c.getLong(c.getColumnIndex("length"));
            // Rows with a null chapter title or a zero length column are left out of both
            // saveNotes and the files.
            if(record.chapterTitle!=null&&chunkLength!=0L) {
                noteRecords.add(record);
            }
        }
        c.close();
        bookView.dataSource.saveNotes(noteRecords);
        for(Iterator iterator=noteRecords.iterator();iterator.hasNext();) {
            NoteRecord currentRecord=(NoteRecord)iterator.next();
            String currentChapterTitle=currentRecord.chapterTitle;
            String currentSectionTitle;
            // Consecutive records with an equal chapter title share one chunk; a different title
            // closes the current chunk and opens a new one with a marked heading and a blank line.
            if(lastChapterTitle!=null&&lastChapterTitle.equals(currentChapterTitle)) {
                currentSectionTitle=lastChapterTitle;
            } else {
                if(chunkContent.length()>0) {
                    chunkBuffer.add(chunkContent.toString().trim());
                    // Adds the finished chunk's byte length in the default charset, less the two
                    // trailing newlines that trim removed, plus one: an untrimmed 100-byte chunk
                    // is stored as 98 bytes and raises totalLength by 99.
                    totalLength+=chunkContent.toString().getBytes().length-2+1;
                    chunkContent.delete(0,chunkContent.length());
                }
                chunkContent.append('\u077e').append(currentChapterTitle).append('\u077f');
                chunkContent.append('\n');
                chunkContent.append('\n');
                chapterTitles.add(currentChapterTitle);
                currentSectionTitle=currentChapterTitle;
            }
            String currentChunkTitle=currentRecord.sectionTitle;
            // A section heading is written only when the section title differs from the previous
            // record's, even across a chapter change.
            if(lastSectionTitle!=null&&lastSectionTitle.equals(currentChunkTitle)) {
                currentChunkTitle=lastSectionTitle;
            } else {
                chunkContent.append('\u077c').append(currentChunkTitle).append('\u077d');
                chunkContent.append('\n');
                chunkContent.append('\n');
            }
            // 索引行：笔记id|起始字节偏移|结束字节偏移
            noteIdIndex.append(String.valueOf(currentRecord.noteId)+'|'+(totalLength+chunkContent.toString().getBytes().length+(totalLength==0L?-2:0))+'|');
            chunkContent.append(currentRecord.noteText);
            chunkContent.append('\n');
            String noteRemark=currentRecord.remark;
            if(noteRemark!=null&&noteRemark.length()!=0) {
                noteRemark=new StringBuilder("\u077a注：").append(noteRemark).append('\n').append('\u077b').toString();
                chunkContent.append(noteRemark);
            }
            SimpleDateFormat inputFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat=new SimpleDateFormat("MM-dd HH:mm");
            String noteTime=currentRecord.noteTime;
            try {
                // Reformats yyyy-MM-dd HH:mm:ss to MM-dd HH:mm; on a parse failure the raw string
                // is kept.
                noteTime=outputFormat.format(inputFormat.parse(noteTime));
            } catch(ParseException eParseException) {
                eParseException.printStackTrace();
            }
            chunkContent.append('\u0776').append('\u077a').append(noteTime).append('\u077b');
            // The end offset is taken after the time marker and before the blank line, with no
            // first-chunk adjustment.
            noteIdIndex.append(String.valueOf(chunkContent.toString().getBytes().length+totalLength)+'\n');
            chunkContent.append('\n');
            chunkContent.append('\n');
            lastSectionTitle=currentChunkTitle;
            lastChapterTitle=currentSectionTitle;
        }
        if(chunkContent.length()>0) {
            // The last chunk is stored untrimmed and adds nothing to totalLength, since no offsets
            // follow it.
            chunkBuffer.add(chunkContent.toString());
        }
        try {
            StringBuilder listContent=new StringBuilder();
            listContent.append('\n');
            listContent.append("i悦读笔记");
            listContent.append('\n');
            listContent.append("i悦读");
            listContent.append('\n');
            listContent.append('\n');
            listContent.append('\n');
            File saveDirFile=new File(noteDir+"/");
            if(!saveDirFile.exists()) {
                saveDirFile.mkdirs();
            }
            for(int chunkIndex=0;chunkIndex<chunkBuffer.size();chunkIndex++) {
                File chunkFile=new File(noteDir+"/"+chunkIndex+".iyd2");
                if(!chunkFile.exists()) {
                    chunkFile.createNewFile();
                }
                FileWriter chunkWriter=new FileWriter(chunkFile);
                chunkWriter.write((String)chunkBuffer.get(chunkIndex));
                chunkWriter.close();
                // Row format: index|chapter title|true|size in bytes of the file just written.
                listContent.append(chunkIndex).append('|').append((String)chapterTitles.get(chunkIndex)).append('|').append("true|").append(chunkFile.length());
                listContent.append('\n');
            }
            File listFile=new File(noteDir+"/list.iyd2");
            FileWriter listWriter=new FileWriter(listFile);
            listWriter.write(listContent.toString());
            listWriter.close();
            File noteIdFile=new File(noteDir+"/noteid.iyd2");
            FileWriter noteIdWriter=new FileWriter(noteIdFile);
            noteIdWriter.write(noteIdIndex.toString());
            noteIdWriter.close();
        } catch(IOException eException) {
            eException.printStackTrace();
        }
        // Reloads noteIndexEntries from the file just written; after an IO failure it reads
        // whatever noteid.iyd2 exists.
        loadNoteIndex(noteDir);
    }
}
