/*
 * Abstract base for a per-format page controller, which the view uses for paging, jumping, drawing
 * and hit testing. The constructor copies the layout cache and data source from the given BookView
 * at that moment. setView later swaps only the view reference and leaves those two fields
 * unchanged. The drawing, overlay, scroll and hit-test hooks default to doing nothing or returning
 * null or -1, so a subclass overrides only what its format supports.
 */
package com.velvinor.readeriyd.book;

import android.graphics.Canvas;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.readeriyd.NoteStore;
import com.velvinor.readeriyd.cache.PageCache;

import java.util.List;

/**
 * 页控制器：每种文档由一个处理器负责。
 */
public abstract class PageHandler implements PageDrawable {
	protected PageCache settings = null;
	protected NoteStore pageData = null;
	protected BookView view;

	public PageHandler(BookView view) {
		this.view = view;
		settings = view.layoutCache;
		pageData = view.getDataSource();
	}

	public void setView(BookView v) {
		view = v;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * PageHandlerRegistry.findHandler returns the first registered handler whose matchesKey
	 * accepts the format string.
	 */
	public abstract boolean matchesKey(String key);

	public abstract boolean jumpTo(String offsetKey, int c1, int c2);

	public abstract boolean setNightMode(boolean night);

	public abstract float getProgress();

	public abstract Bookmark currentChapter();

	public abstract void setScale(float v);

	public void drawPage(Canvas canvas, List line, NoteStore ops, long off, int begin, int end) {
	}

	public abstract boolean isReady();

	public abstract void setChapter(Bookmark chapter);

	public abstract void nextPage();

	public void drawOverlay(Canvas canvas, PageRange range) {
	}

	public abstract void release();

	public abstract String getTitle();

	public abstract void setTitle(String title);

	public abstract String getCurrentPath();

	public abstract List getLinks();

	public PageRange getRangeAt(int x, int y) {
		return null;
	}

	public abstract void previousPage();

	public abstract void onTouch(int x, int y, boolean longPress);

	public void onScrollStart(float x, float y) {
	}

	public void onScrollMove(float x, float y) {
	}

	public String getTextAt(float x, float y) {
		return null;
	}

	public int hitTestLine(float x, float y) {
		return -1;
	}

	public int hitTestIndex(int x, int y) {
		return -1;
	}

	public abstract String resolveLink(String href);
}
