/*
 * A single shared cache, obtained through getInstance, keeps a three-entry page window (0
 * previous, 1 current, 2 next) and a pool of at most three bitmap slots. Pages are pushed into the
 * window from either end, and the page forced out at the other end has its character data cleared.
 * obtainSlot reuses a free slot before creating a bitmap, so pages release slots to make them
 * available again.
 */
package com.velvinor.readeriyd.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *Class PageCache类用于存储Page对象
 */
public final class PageCache {
	private static PageCache instance = null;
	/**
	 * Entries may be null at either end of the book or before loading.
	 */
	private Page[] pages = new Page[3];
	//内存中的slot
	public List slots = new ArrayList();
	private PageCache() {
	}
	public static PageCache getInstance() {
		if (instance == null) {
			instance = new PageCache();
		}
		return instance;
	}
	/**
	 *移动缓存中的页面，并在一端放入新页面，另一端被挤出的页面会被清空
	 */
	private void shift(final Page page, final boolean pushFront) {
		// pushFront puts the page at index 2 and forces out index 0. pushBack puts it at index 0
		// and forces out index 2. If both the incoming page and the entry at the incoming end are
		// null, the window is left unchanged.
		if (pushFront) {
			if (page == null && pages[2] == null) {
				return;
			}
			if (pages[0] != null) {
				// Clearing only drops character data; the page's bitmap slot is not freed here.
				pages[0].clear();
				pages[0] = null;
			}
			pages[0] = pages[1];
			pages[1] = pages[2];
			pages[2] = page;
		} else {
			if (page == null && pages[0] == null) {
				return;
			}
			if (pages[2] != null) {
				pages[2].clear();
				pages[2] = null;
			}
			pages[2] = pages[1];
			pages[1] = pages[0];
			pages[0] = page;
		}
	}
	/**
	 * The first free slot is returned as it is, keeping its existing bitmap size, so width and
	 * height matter only when a new RGB_565 bitmap is created. Once three slots exist and none is
	 * free, this returns null.
	 */
	public final BitmapSlot obtainSlot(final int width, final int height) {
		Iterator iterator = slots.iterator();
		while (iterator.hasNext()) {
			BitmapSlot slot = (BitmapSlot) iterator.next();
			if (slot.free) {
				return slot;
			}
		}
		BitmapSlot slot = null;
		int slotCount = slots.size();
		if (slotCount < 3) {
			slot = new BitmapSlot(this);
			slot.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			// The index equals the slot's position in the list: 0, 1 or 2.
			slot.index = slotCount;
			slots.add(slot);
		}
		return slot;
	}
	/** 
	 *在缓存的最后一个位置上记录页面，其余页面向前移动
	 */
	public final void pushFront(final Page page) {
		shift(page, true);
	}
	/**  在缓存的第一个位置上记录页面，其余页面向后移动
	 */
	public final void pushBack(final Page page) {
		shift(page, false);
	}
	/** 
	 *获得缓存中所有的页面
	 */ 
	public final Page[] getPages() {
		// The live array is returned, so callers see and can change the window directly.
		return pages;
	}

	/**
	 * Sums the character counts of the non-null pages in the window.
	 */
	public final int getTotalSize() {
		int total = 0;
		for (Page page : pages) {
			if (page != null) {
				total += page.getCharCount();
			}
		}
		return total;
	}
	/**
	 * Clears character data only; entries stay in the window and their slots stay taken.
	 */
	public final void releaseAll() {
		for (Page Page : pages) {
			if (Page != null) {
				Page.clear();
			}
		}
	}
}
