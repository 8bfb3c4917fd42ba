/*
 * Storage and UI callbacks that BookView and its tasks depend on: reading records and notes as
 * Cursors, note and menu dialogs, and drawing of the load screen, footer and page number. BookView
 * calls it from touch handling and onDraw, and the looper thread calls insertBookRecord.
 */
package com.velvinor.readeriyd;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.velvinor.readeriyd.book.source.PageSource;

import java.io.File;
import java.util.List;

public interface NoteStore {
	
	/**
	 * LooperMessageHandler passes the current chapter with type 102.
	 */
	int insertBookRecord(Bookmark bookmark);

	Cursor queryAllNotes();

	/**
	 * BookLoadTask passes 102 to fetch the saved reading position, then reads column 4 as the
	 * chapter index and column 10 as the byte position.
	 */
	Cursor queryBookRecords(Bookmark bookmark, int recordType, boolean flag);

	Cursor queryBookmarks();

	void openNote(Context context, int type);
		
	void syncNotes();
	
	/**
	 * BookLoadTask calls this with the book path when the reader fails to open it.
	 */
	void deleteNoteFile(String noteRoot);

	void saveNotes(List notes);
	
	byte[] transformBytes(byte[] buffer, long flags);
	
	/**
	 * Drawn by BookView.onDraw in place of the page while loadingState is 1.
	 */
	void drawPage(Canvas canvas, TextPaint paint, int progress, int w, int h, File bookFile);
	
	String[] addSelectionNote(PageSource adapter, String author, String title, String tocPath, String source, long startOffset, long endOffset, int startPage, long referencedBookId, int endPage, String startParagraphId, BookView bookView, List tocEntries);
	
	void drawPageNumber(Canvas canvas, int w, int h, float progress);

	void drawPageFooter(Canvas canvas, int w, int h, float progress);

	void drawNoteMarker(Canvas canvas, float x, float y);
	
	void showNotePopup(Context context, int index, int x, int y);

	void showNoteDetail(Context context, String note);

	void onBookClosed(Context context, String bookPath);
	
	void showMenu(Context context);
	
	void onNoPreviousPage(Context context);

	void showExportDialog(Context context);

	void onNoNextPage(Context context);
	
	void showSelection(Context context, float x, float top, float width, float height);

	void showSelectionMenu(Context context, int id, int x, int y);

	/**
	 * BookView.getNoteAt builds a Bookmark from columns 6, 4, 1, 2 and 13, and reads column 10 as
	 * its position.
	 */
	Cursor queryNoteById(int id);

	Cursor queryNotesInRange(String tocPath, long startOffset, long endOffset);

	void deleteNote(int id);

	/**
	 * Receives a vertical drag distance divided by 10.
	 */
	void removeNoteAt(int index);
	
	void closeDatabase();

	int queryIdByOffset(int startOffset, long endOffset);
}
