/*
 * Loads the view's current book on a background thread and leaves the view ready to draw. It
 * resolves the notes-book path, gets a page handler, opens the book at the view's size, then
 * restores a position: altPath if set, else pendingBook, else the saved reading record. At the end
 * it clears the blank and loading flags that onSizeChanged and openBook set, and asks for a
 * redraw.
 */
package com.velvinor.readeriyd;

import android.database.Cursor;

import com.velvinor.readeriyd.util.NoteCache;

import java.io.File;

/**
 * 重新加载 ； 页面重新渲染。
 */
final class BookLoadTask implements Runnable {
	final BookView view;

	BookLoadTask(BookView view) {
		this.view = view;
	}

	public final void run() {
		// 选中
		view.selectedItem = null;

		if (view.bookPath.endsWith("iydbiji.txt")) {
			String path = ReaderConfig.bookDir + "/iydbiji.iyd";

			// A notes path ending in iydbiji.txt is swapped for the iydbiji.iyd tree under bookDir
			// when the cache refresh succeeds, else for the iydbiji.txt there.
			if (NoteCache.refreshNoteCache(path, view)) view.bookPath = path;
			else view.bookPath = ReaderConfig.bookDir + "/iydbiji.txt";

			view.bookFile = null;

			view.isNoteFile = true;
		} else {
			view.isNoteFile = false;

			view.bookFile = new File(view.bookPath);
		}

		// getBookProvider only looks up a handler when none is set yet.
		view.reader = view.getBookProvider();
		
		view.reader.setView(view);
		
		boolean ok = view.reader.jumpTo(view.bookPath, view.viewWidth, view.viewHeight);

		view.bookName = null;

		if (!ok) {
			view.dataSource.deleteNoteFile(view.bookPath);
		} else {
			// bookName is the text between the last "books/" and the next dot:
			// ".../books/46729.iyd/" has "books/" at 4, so pos is 10 and the name is "46729".
			// Without "books/", lastIndexOf gives -1, pos is 5 and nothing is set.
			int pos = view.bookPath.lastIndexOf("books/") + 6;
			if (pos >= 6) {
				int pos2 = view.bookPath.indexOf('.', pos);
				if (pos2 > pos) view.bookName = view.bookPath.substring(pos, pos2);
			}

			if (view.altPath != null) {
				view.reader.setTitle(view.altPath);
			} else {
				Bookmark note;
				
				if (view.pendingBook != null) {
					note = view.pendingBook;
				} else {
					note = view.getCurrentBookmark();
					Cursor cursor = view.dataSource.queryBookRecords(note, 102, false);
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						note.chapterIndex = cursor.getInt(4);
						note.position = cursor.getLong(10);
					}
					cursor.close();
				}

				view.reader.setChapter(note);

				// Cleared so later reloads fall back to the saved record.
				view.pendingBook = null;
			}
		}

		if (BookView.isNoteFilePath(view.bookPath)) {
			if (view.bookPath.endsWith(".txt")) {
				BookView.showBlank = false;
			} else {
				if (!view.reopened) view.dataSource.showExportDialog(view.context);
			}
		}

		// openBook and a note path blank the view while the book loads; the loaded page shows
		BookView.showBlank = false;

		// Ends the PageRefreshTask loop and lets onTouchEvent accept touches again.
		BookView.loadingState = 0;

		view.postInvalidate();
	}
}
