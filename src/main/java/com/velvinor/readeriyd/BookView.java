/*
 * Shows the open book as a custom View and turns touches into page turns, note taps and menus.
 * Each onSizeChanged starts a BookLoadTask, a redraw loop that runs while loading, a per-minute
 * clock and a looper thread whose handler saves the reading position two seconds after the last
 * touch. The static flags loadingState, showBlank, noteMode and progress are shared with those
 * threads and read in onDraw and onTouchEvent. Page drawing goes to the current PageEffect or the
 * PageHandler, and storage, dialogs and footers go to the NoteStore, which onDraw already calls
 * while loading.
 */
package com.velvinor.readeriyd;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.velvinor.readeriyd.book.PageHandler;
import com.velvinor.readeriyd.book.PageHandlerRegistry;
import com.velvinor.readeriyd.book.PageRange;
import com.velvinor.readeriyd.book.TextChar;
import com.velvinor.readeriyd.book.source.EpubPageSource;
import com.velvinor.readeriyd.cache.BitmapSlot;
import com.velvinor.readeriyd.cache.Page;
import com.velvinor.readeriyd.cache.PageCache;
import com.velvinor.readeriyd.effect.CurlEffect;
import com.velvinor.readeriyd.effect.FlatEffect;
import com.velvinor.readeriyd.effect.PageEffect;
import com.velvinor.readeriyd.effect.ScrollEffect;
import com.velvinor.readeriyd.util.NoteCache;
import com.velvinor.readeriyd.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BookView extends View {
	public Scroller scroller;

	public Context context = null;

	public int viewWidth = 0;
	public int viewHeight = 0;

	private float downX;
	private float downY;

	/**
	 * Above zero, onTouchEvent sends touches to the reader's note-stroke calls instead of turning
	 * pages, and onDraw draws the reader's note layer.
	 */
	public static int noteMode = 0;

	/**
	 * 1 while a book loads: onDraw shows NoteStore.drawPage progress, touches are refused and
	 * PageRefreshTask keeps redrawing; 0 otherwise.
	 */
	public static int loadingState = 0;

	// 页面缓冲
	public Page[] pageBuffers = null;
	
	// 页面处理（解析）
	PageHandler reader = null;
	
	/**
	 * 电子笔记 db操作接口
	 */
	public NoteStore dataSource = null;

	/**
	 * getPages()[1] is the page on screen; a null [2] means there is no next page.
	 */
	public PageCache layoutCache = null;

	private PageEffect pageTurner = null;

	/**
	 * 10 dp in pixels; a press must move farther than this on either axis to count as a drag.
	 */
	private static float touchSlop = 0;

	public static int progress = 0;

	// 状态标识
	public int state = 0;

	/**
	 * When set, a finished load calls setTitle with it instead of restoring a chapter;
	 * releaseResources and setBookPath clear it.
	 */
	public String altPath = null;

	/**
	 * Makes onDraw fill black and onTouchEvent refuse touches.
	 */
	public static boolean showBlank = false;
	
	public String bookPath = null;

	private MotionEvent lastEvent = null;

	/**
	 * Null for notes books, because the iydbiji.txt branch of BookLoadTask clears it.
	 */
	File bookFile = null;

	public TextPaint textPaint = new TextPaint();
	
	/**
	 * Handler on BookViewLooperThread's looper; null until that thread has run.
	 */
	Handler workHandler;
	
	/**
	 * Set by BookLoadTask from the path after a successful load, else null.
	 */
	String bookName;
	
	boolean isNoteFile;

	/**
	 * Loop flag for ClockUpdateTask.
	 */
	boolean running = true;

	long lastTime = 0;

	public PageRange selectedItem;

	/**
	 * The context must be an Activity, because the slop conversion casts it.
	 */
	public BookView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		
		this.context = context;
		scroller = new Scroller(context);
		textPaint.setColor(ReaderConfig.textColor);
		textPaint.setAntiAlias(true);
		touchSlop = ViewUtils.dpToPx((Activity) context, 10);
	}

	/**
	 * Feeds down, one-pixel move and up events through onTouchEvent with noteMode cleared, so the
	 * tap takes the page-turn path even in note mode; the mode is restored after. Ignored unless
	 * state is 0. With dragTurn and a non-flat mode, the effect becomes FlatEffect while
	 * ReaderConfig.pageMode is left as it was.
	 */
	private void simulateDrag(int x, int y, int direction, boolean dragTurn) {
		if (state != 0) return;

		if (ReaderConfig.pageMode != 0 && dragTurn) setPageMode(0);

		originalNoteMode = noteMode;
		noteMode = 0;

		// Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP.
		lastEvent = MotionEvent.obtain(7, 7L, 0, x, y, 0);
		onTouchEvent(lastEvent);
		lastEvent = MotionEvent.obtain(7, 7L, 2, x + direction * 1, y, 0);
		onTouchEvent(lastEvent);
		lastEvent = MotionEvent.obtain(7, 7L, 1, x, y, 0);
		onTouchEvent(lastEvent);
        
		noteMode = originalNoteMode;
	}

	/**
	 * Follows the system 12/24-hour setting: unset or anything but "12" gives 24-hour "HH:mm";
	 * 12-hour puts the AM/PM marker first for zh or cn languages and last otherwise.
	 */
	final String currentTimeText() {
		ContentResolver resolver = context.getContentResolver();
		String timeFormat = Settings.System.getString(resolver, Settings.System.TIME_12_24);
		Locale locale = Locale.getDefault();
		String pattern;
		if (timeFormat == null || !timeFormat.equals("12")) {
			pattern = "HH:mm";
		} else {
			String lang = locale.getLanguage();
			if (lang.indexOf("zh") == 0 || lang.indexOf("cn") == 0) pattern = "ahh:mm";
			else pattern = "hh:mma";
		}
		TimeZone timezone = TimeZone.getDefault();
		Calendar calendar = Calendar.getInstance(timezone);
		Date date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String formatted = formatter.format(date);
		
		return formatted;
	}

	public void gotoPercent(float scale) {
		reader.setScale(scale);
	}

	public void setPageMode(int mode) {
		// 0 is flat, 1 is scroll, any other value is curl.
		switch (mode) {
			default:
				pageTurner = new CurlEffect(this);
				break;
			case 0:
				pageTurner = new FlatEffect(this);
				break;
			case 1:
				pageTurner = new ScrollEffect(this);
		}
	}

	Bookmark pendingBook;
	boolean reopened;
	
	/**
	 * Switches to the bookmark's book, releases current resources, including the worker looper,
	 * then reruns onSizeChanged to restart loading. BookLoadTask uses pendingBook instead of the
	 * saved reading record.
	 */
	public void openBook(Bookmark book) {
		bookPath = book.bookId;
		pendingBook = book;
		showBlank = true;
		
		// Releasing also resets loadingState, noteMode and state; reopened is cleared afterwards
		// so BookLoadTask may show the export dialog for a notes book.
		onDetachedFromWindow();
		
		reopened = false;
		
		this.setPageMode(book.pageMode);
		
		// Same size, so onSizeChanged keeps the cached bitmaps and only restarts loading.
		onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
	}
	
	public void setDataSource(NoteStore dataSource) {
		this.dataSource = dataSource;
	}

	public void setBookPath(String path) {
		bookPath = path;
		// Notes paths start blank until BookLoadTask finishes.
		if (isNoteFilePath(path)) {
			showBlank = true;
		} else {
			showBlank = false;
		}
		altPath = null;
	}

	public void setBookPathAndAltPath(String path, String altPath) {
		bookPath = path;
		this.altPath = altPath;
	}
	
	public static boolean isNoteFilePath(String path) {
    	return path != null && (path.endsWith("iydbiji.iyd") || path.endsWith("iydbiji.txt"));
    }

	/**
	 * With reloadReader, text paints are rebuilt before the reader lays pages out again at the
	 * current size.
	 */
	public void reloadPages(boolean reloadReader) {
		if (reloadReader) {
			TextChar.initPaints();
		}
		if (reader != null) {
			reader.onTouch(viewWidth, viewHeight, reloadReader);
		}
	}

	/**
	 * True when the file bookPath/list.iyd2 exists.
	 */
	public boolean hasNoteList() {
		if (bookPath != null) {
			String listPath = bookPath + "/list.iyd2";
			File f = new File(listPath);
			if (f.exists()) return true;
		}
		return false;
	}

	/**
	 * Deletes the note in the store, lays the pages out again, then removes the iydbiji.iyd tree
	 * under bookDir on a new thread.
	 */
	public void removeNote(int index) {
		dataSource.deleteNote(index);
		reloadPages(true);
		postInvalidate();
		
		new Thread(new NoteFileDeleteTask(this)).start();
	}

	public void gotoPosition(Bookmark note) {
		reader.setChapter(note);
	}

	/**
	 * Turns to the next page: the synthetic tap lands in the right half.
	 */
	public void performAction(boolean dragTurn) {
		simulateDrag(viewWidth - 10 - (int) ReaderConfig.edgeWidth, viewHeight / 2, -1, dragTurn);
	}

	/**
	 * A book from the book city: its path names a numeric book id, as in "books/46729.iyd/".
	 */
	public boolean isOnlineBook() {
		// bookName stays null until a load succeeds, so this is false before then; "46729" passes,
		// and any non-digit fails.
		String id = getBookId();
		if (id == null || id.length() == 0) return false;
		for (int i = 0; i < id.length(); i++) {
			if (!Character.isDigit(id.charAt(i))) return false;
		}
		return true;
	}

	/**
	 * A file the user imported (txt, epub): neither a book-city book nor the notes book.
	 */
	public boolean isLocalBook() {
		return bookPath != null && !isOnlineBook() && !isNoteFilePath(bookPath);
	}

	public boolean checkIsNoteFile() {
		isNoteFile = isNoteFilePath(bookPath);
		return isNoteFile;
	}

	public String getBookId() {
		return bookName;
	}
	
	public String getPageText(int pageIndex) {
		return NoteCache.getNoteContent(pageIndex, this);
	}

	public void searchText(String query) {
		reader.setTitle(query);
	}

	/**
	 * Turns to the previous page: the synthetic tap lands in the left half.
	 */
	public void performSecondAction(boolean dragTurn) {
		simulateDrag((int) ReaderConfig.edgeMargin + 10, viewHeight / 2, 1, dragTurn);
		if (dragTurn) {
			reloadPages(true);
			postInvalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (pageTurner != null) pageTurner.computeScroll(scroller);
	}

	public Bookmark getNoteAt(int id) {
		Cursor cursor = dataSource.queryNoteById(id);
		Bookmark note = null;
		if (cursor.moveToNext()) {
			note = new Bookmark(cursor.getString(6), cursor.getInt(4), cursor.getString(1), cursor.getString(2), cursor.getLong(13));
			note.position = cursor.getLong(10);
		}
		cursor.close();
		return note;
	}
	
	public String getCurrentNoteText() {
		if (hasNoteList()) {
			// The current page's flags value is the index into the reader's link list.
			return ((ChapterEntry)reader.getLinks().get(layoutCache.getPages()[1].flags)).title;
		}
		return null;
	}

	public String getTextAround(String assetName) {
		return reader.resolveLink(assetName);
	}

	public boolean hasNoteEntries() {
		if (hasNoteList()) {
			return reader.isReady();
		}

		return false;
	}
	
	public PageHandler getBookProvider() {
		if (reader == null) {
			reader = PageHandlerRegistry.getInstance(this).findHandler(bookPath);
		}
		return reader;
	}
	
	public void enterSelectMode() {
    	reader.onResume();
    	postInvalidate();
    }

    public void exitSelectMode() {
    	reader.onPause();
    	postInvalidate();
    }

	public Bookmark getCurrentBookmark() {
		return reader.currentChapter();
	}

	public String getChapterName() {
		return reader.getTitle();
	}

	public String getBookName() {
		return reader.getCurrentPath();
	}

	public List getNoteList() {
		return reader.getLinks();
	}

	public float getProgressPercent() {
		float p = reader.getProgress();
		// Reports 100 when the reader's value is over 100 or there is no next page.
		if (p > 100 || layoutCache.getPages()[2] == null) return 100F;
		else return p;
	}

	/**
	 * Rebuilds the note files for bookPath and reloads them as a notes book: the cached tree is
	 * deleted and rewritten, resources are released, and "reopen/iydbiji.txt" sends BookLoadTask
	 * into its notes branch, which swaps in the iydbiji files under bookDir. reopened keeps the
	 * export dialog from showing on this load.
	 */
	public void reopenBook() {
		stopScroll();

		selectedItem = null;
		loadingState = 1;
		bookFile = new File(bookPath);
		
		NoteCache.deleteRecursive(bookFile);
		
		NoteCache.writeNoteFiles(bookPath, this);
		
		releaseResources();
		
		reopened = true;
		
		setBookPath("reopen/iydbiji.txt");
		
		onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
        
		showBlank = false;
        loadingState = 0;
        postInvalidate();
	}
	
	private void stopScroll() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}
	
	/**
	 * Clearing running stops the clock thread, and the worker looper is quit once the looper
	 * thread has made workHandler (a screen that closes at once, as on a refused file, may come
	 * first). This also clears the static EPUB caches,
	 * which handleTap reads for pressedIndex values below -1.
	 */
	private void releaseResources() {
		stopScroll();
		
		running = false;
		
		if (ReaderConfig.renderMode != 0 && reader != null) reader.onPause();
		state = 0;
		noteMode = 0;
		loadingState = 0;
		if (reader != null) reader.setNightMode(true);

		if (EpubPageSource.cacheMap != null) {
			EpubPageSource.cacheMap.clear();
			EpubPageSource.cacheMap = null;
		}
		
		if (EpubPageSource.cacheFlags != null) {
			EpubPageSource.cacheFlags.clear();
			EpubPageSource.cacheFlags = null;
		}

		altPath = null;
		if (workHandler != null) workHandler.getLooper().quit();
	}
	
	boolean menuPending = false;
	
	private int originalNoteMode;

	/**
	 * Order: blank screen first, then load progress, otherwise the page, note layer, selection
	 * overlay and, in render mode 0, footer and page number.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipRect(0, 0, viewWidth, viewHeight);

		if (showBlank) {
			canvas.drawColor(Color.BLACK);
			return;
		}
		canvas.save();
		if (loadingState == 1) {
			dataSource.drawPage(canvas, textPaint, progress, viewWidth, viewHeight, bookFile);
		} else {
			// Nothing is drawn until the current page exists.
			if (pageBuffers[1] == null) return;
			if (ReaderConfig.renderMode == 1) {
				try {
					reader.drawPage(canvas,
							pageBuffers[1].getLines(), dataSource, pageBuffers[1].lastUsed,
							pageBuffers[1].getCharCount(), pageBuffers[1].flags);
				} catch (Exception e) {
					Log.e("BookView", "drawPage failed", e);
				}
			} else {
				pageTurner.drawPage(canvas);
			}
			if (noteMode > 0) reader.draw(canvas);
			if (selectedItem != null) reader.drawOverlay(canvas, selectedItem);
			if (ReaderConfig.renderMode == 0) {
				canvas.restore();
				// The footer is skipped while the current page is marked dirty.
				if (pageBuffers[1] != null && !pageBuffers[1].dirty) dataSource.drawPageFooter(canvas, viewWidth, viewHeight, getProgressPercent());
				dataSource.drawPageNumber(canvas, viewWidth, viewHeight, getProgressPercent());
			}
		}
		
		super.onDraw(canvas);
	}

	public boolean moved;

	/**
	 * Acts on a press that did not move: a selected line in a notes book opens the selection menu,
	 * a note index of 0 or more opens its popup, and values below -1 look up
	 * EpubPageSource.cacheMap under the negated value as a char. tapHandled makes the gesture's
	 * later MOVE and UP return early.
	 */
	public void handleTap() {
		tapHandled = true;
		menuPending = false;
		if (noteMode > 0 && pressedIndex == -1 || moved) return;
		if (isNoteFile && selectedItem != null) {
			dataSource.showSelectionMenu(context, selectedItem.lineIndex, (int) downX, (int) downY);
		} else if (pressedIndex >= 0) {
			dataSource.showNotePopup(context, pressedIndex, (int) downX, (int) downY);
		} else if (pressedIndex < -1) {
			dataSource.showNoteDetail(context, (String) EpubPageSource.cacheMap.get(Character.valueOf((char)-pressedIndex)));
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		releaseResources();
		super.onDetachedFromWindow();
	}

	/**
	 * -1 means nothing under the press; DOWN sets it from hitTestIndex and any drag resets it.
	 */
	int pressedIndex;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a width change counts: cached page bitmaps are recycled and the slot list emptied
		// so pages are rendered again at the new width.
		boolean changed = viewWidth != w;
		
		viewWidth = w;
		viewHeight = h;
		
		layoutCache = PageCache.getInstance();
		
		if (changed && layoutCache != null) {
			for (BitmapSlot slot : (List<BitmapSlot>) layoutCache.slots) {
				if (slot.bitmap != null) {
					slot.bitmap.recycle();
					slot.bitmap = null;
				}
			}
			layoutCache.slots.clear();
		}
		
		pageBuffers = layoutCache.getPages();

		ReaderConfig.clockText = currentTimeText();

		// Set before PageRefreshTask starts, since its loop runs only while this is 1.
		loadingState = 1;

		// Text size scales with width: 30 at 480 px, 45 at 720 px.
		textPaint.setTextSize(30.0F * (float) w / 480F);

		postInvalidate();

		this.setPageMode(ReaderConfig.pageMode);

		Thread loadThread = new Thread(new BookLoadTask(this));
		
		loadThread.setPriority(Thread.MAX_PRIORITY);
		loadThread.start();

		// running must be true before the clock thread starts, or its loop exits at once. A clock
		// that runs from an earlier size goes on, and that size's worker looper is quit.
		boolean clockRunning = running;
		running = true;
		if (workHandler != null) workHandler.getLooper().quit();
		
		Thread pageRefreshThread = new Thread(new PageRefreshTask(this));
		Thread clockUpdateThread = new Thread(new ClockUpdateTask(this));
		Thread looperThread = new BookViewLooperThread(this);
		
		pageRefreshThread.start();
		if (!clockRunning) clockUpdateThread.start();
		looperThread.start();
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 0 for a horizontal drag handed to the page effect, 1 for a vertical one sent to
	 * NoteStore.removeNoteAt.
	 */
	private int scrollDirection;
	private boolean tapHandled;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		float x;
		float y;
		if (pageTurner == null) setPageMode(ReaderConfig.pageMode);
		
		// While blank or loading, any pending long press is cancelled and the gesture is refused.
		if (showBlank || loadingState != 0) {
			cancelLongPress();
        	return false;
        }

		x = event.getX();
		y = event.getY();
		
		int action = event.getAction();
		
		if (noteMode > 0) {
			// State 2 refuses note-mode touches.
			if (state == 2) {
				cancelLongPress();
	        	return false;
			}
			if (action == MotionEvent.ACTION_DOWN) {
				this.moved = false;
				downX = x;
				downY = y;
				if (state == 0) {
					reader.onScrollStart(x, y);
					pressedIndex = reader.hitTestIndex((int) downX, (int) downY);
				}
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (!moved) {
					if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
						moved = true;
						pressedIndex = -1;
						cancelLongPress();
					}
				} else {
					reader.onScrollMove(x, y);
				}
			} else if (action == MotionEvent.ACTION_UP) {
				pressedIndex = -1;
				if (!moved) {
					// A tap in the right strip of width edgeWidth opens the note on the line hit,
					// if any.
					if (x > viewWidth - ReaderConfig.edgeWidth) {
						int i = reader.hitTestLine(x, y);
						if (i != -1) {
							dataSource.openNote(context, i);
							return true;
						}
					}
				} else {
					// After a drag, the stroke end is passed to the reader.
					reader.getTextAt(x, y);
				}
			}

			postInvalidate();
			return true;
		}

		// Action 0 is ACTION_DOWN: all gesture state is reset and any running scroll stops.
		if (action == 0) {
			tapHandled = false;
			downX = x;
			pressedIndex = -1;
			downY = y;
			moved = false;
			selectedItem = null;
			scrollDirection = 0;

			stopScroll();

			if (isNoteFile && state == 0) {
				selectedItem = reader.getRangeAt((int) x, (int) y);
				if (selectedItem != null) postInvalidate();
			}

			if (state == 0) {
				pressedIndex = reader.hitTestIndex((int) x, (int) y);
			}
			
			// A press in the middle third may open the menu on UP; at width 480 that is 160 < x <
			// 320.
			if (x > viewWidth / 3 && x < viewWidth / 3 * 2) menuPending = true;
			
			return true;
		}
		
		if (action == MotionEvent.ACTION_MOVE) {
			if (tapHandled) return false;
			if (!moved) {
				if (Math.abs(x - downX) > touchSlop
						|| Math.abs(y - downY) > touchSlop) {
					menuPending = false;
					moved = true;
					selectedItem = null;
					pressedIndex = -1;
					cancelLongPress();

					// Horizontal when the x distance beats half the y distance: dx 20, dy 30 gives
					// 15 < 20, so horizontal.
					if (Math.abs(y - downY) * 0.5 < Math.abs(x - downX)) {
						scrollDirection = 0;
					} else {
						scrollDirection = 1;
					}
				}
			} else if (scrollDirection == 0) {
				pageTurner.onTouch(event, scroller, downX);
			} else {
				// Vertical drags send the distance from the press in tens of pixels, upward
				// positive: 55 px up gives 5.
				dataSource.removeNoteAt((int) ((downY - y) / 10));
			}
		} else if (action == MotionEvent.ACTION_UP) {
				selectedItem = null;
				postInvalidate();
				
				// Every UP syncs notes, whether tap or drag.
				dataSource.syncNotes();
				
				if (!moved) {
					// handleTap already acted on this press.
					if (tapHandled) return true;
					if (x > viewWidth - ReaderConfig.edgeWidth && !moved) {
						int paragraphIndex = reader.hitTestLine(x, y);
						if (paragraphIndex != -1) {
							dataSource.openNote(context, paragraphIndex);
							return true;
						}
					}
					if (menuPending) {
						menuPending = false;
						dataSource.showMenu(context);
					} else {
						pageTurner.onTouch(event, scroller, -1);
					}
				} else if (scrollDirection == 0) {
					pageTurner.onTouch(event, scroller, -1);
				}
				
				// Only the latest UP's save survives: each one cancels the pending message 10 and
				// queues a new one 2 s later, which LooperMessageHandler turns into a saved
				// reading record.
				workHandler.removeMessages(10);
		        workHandler.sendEmptyMessageDelayed(10, 2000L);
		}
		
		return true;
	}

	/**
	 * For an EPUB only, uses the current page's index as a position in its line list and passes
	 * that TextChar's box to showSelection; a negative or out-of-range index does nothing.
	 */
	public final void openEpubChapter() {
		if (!bookPath.toLowerCase().endsWith(".epub")) return;
		if (layoutCache.getPages()[1] == null) return;
		
		int paragraphIndex = layoutCache.getPages()[1].index;
		
		if (paragraphIndex < 0) return;
		
		List paragraphs = layoutCache.getPages()[1].getLines();
		
		if (paragraphs.size() > layoutCache.getPages()[1].index) {
			TextChar textChar = (TextChar) paragraphs.get(layoutCache.getPages()[1].index);
			dataSource.showSelection(context, textChar.x, textChar.top, textChar.width, textChar.height);
		}
	}

	public final void openNoteList() {
		// Closes the store's database once the current page of a listed book has loaded.
		if (hasNoteList() && layoutCache.getPages()[1].loaded) {
			dataSource.closeDatabase();
		}
	}

	public void reset() {
		
		reader.release();
	}

	public NoteStore getDataSource() {
		return dataSource;
	}
}
