/*
 * Pairs a page's character data with a BitmapSlot that holds its rendered bitmap. Creating a Page
 * marks its slot taken. release() hands the slot back, and getBitmap() then returns null. clear()
 * drops only the character data, so the two are released separately.
 */
package com.velvinor.readeriyd.cache;

import android.graphics.Bitmap;

import com.velvinor.readeriyd.book.TextChar;

import java.util.ArrayList;
import java.util.List;

/**
 * 类Page包含页面Bitmap对象和页面中的字符数据
 *
 */

public final class Page {
	private List lines; //存放页面字符数据的列表
	public boolean loaded;
	public boolean dirty;
	public int flags;// 用于储存当前Page信息的标志
	private int charCount;// 当前页面的字符总数
	private long timestamp;// 页面的时间戳
	public long lastUsed;
	private BitmapSlot slot; //存放Bitmap对象的BitmapSlot
	public int index;
	/**
	 * The slot must be non-null, because it is marked taken at once; the defaults set above are
	 * then overwritten by the arguments.
	 */
	public Page(BitmapSlot slot, List lines, int charCount, int flags) {
		this.lines = null;
		this.charCount = 0;
		this.timestamp = 0;
		this.lastUsed = 0;
		this.flags = 0;
		this.index = -1;
		this.slot = slot;
		slot.free=false;
		this.charCount = charCount;
		this.lines = lines;
		this.flags = flags;
	}

	public final List getLines() {
		// A null list comes back as a new empty list, so callers never see null, but anything
		// added to that list is not kept.
		return (lines == null) ? new ArrayList():lines;
	}


	public final void setBitmap(final Bitmap bitmap) {
		slot.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		// Once the slot has been released this returns null, even though the slot still holds the
		// bitmap for the next page that takes it.
		return slot.free ?  null :slot.bitmap ;
	}

	public final int getCharCount() {
		return charCount;
	}
	
	public final void release() {
		if (slot != null)  {
			slot.free = true;

		}
	}

	/**
	 * Only the character data and flags are reset; the slot stays taken until release() is called.
	 */
	public final void clear() {
		if (lines != null) {
			lines.clear();
			lines = null;
		}
		charCount = 0;
		flags = 0;
	}

	@Override
	public final String toString(){
		if (lines == null || lines.size() == 0) {
			return " ";
		}
		StringBuilder buffer = new StringBuilder();
			for(int i=0;i<lines.size();i++){
				// Only entries whose kind is 0 add text, and each adds just the first element of
				// its chars array.
				if(((TextChar) lines.get(i)).kind == 0)
					buffer.append(((TextChar) lines.get(i)).chars[0]);
			}
		return buffer.toString();
	}
}
