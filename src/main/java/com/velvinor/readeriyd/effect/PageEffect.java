/*
 * Contract between the book view and a page-turn effect. drawPage renders the page buffers,
 * computeScroll advances any running Scroller animation, and onTouch handles each motion event and
 * returns whether it was consumed.
 */
package com.velvinor.readeriyd.effect;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 *翻页接口
 */
public interface PageEffect {

	/**
	 *绘制页面
	 */
	void drawPage(final Canvas canvas);

	void computeScroll(final Scroller scroller);

	boolean onTouch(final MotionEvent event, final Scroller scroller, final float maxStepLength);
}
