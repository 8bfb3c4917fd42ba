/*
 * Holds one reusable page bitmap together with its list position, a free flag and the PageCache
 * that created it.
 */
package com.velvinor.readeriyd.cache;

import android.graphics.Bitmap;

/**
 *Class BitmapSlot用于储存各个页面中的位图
 */
public final class BitmapSlot {
	public Bitmap bitmap;
	public int index;
	public boolean free;
	final PageCache owner;
	public BitmapSlot(PageCache parent) {

		this.owner = parent;
		free = true;
	}
}
