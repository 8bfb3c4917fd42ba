/*
 * Contract for objects that render themselves onto an Android Canvas; PageHandler builds on it.
 */
package com.velvinor.readeriyd.book;

import android.graphics.Canvas;

/**
 * 页内容可被绘制。
 */
public interface PageDrawable {
	void draw(Canvas canvas);
}
