/*
 * Turns pages instantly with no animation. A release on the left half goes to the previous page
 * and a release on the right half goes to the next page, but only when that buffer holds a valid
 * bitmap; otherwise the data source is told there is no such page. drawPage shows only the current
 * buffer.
 */
package com.velvinor.readeriyd.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.util.ViewUtils;

public final class FlatEffect implements PageEffect {
	private BookView bookView = null;
	private Paint paint = null;

	private int width = 0;

	/**
	 * The x of the release that triggered a turn; settle reads it to choose the direction.
	 */
	private float downX;
	
	public FlatEffect(BookView bv) 
	{
		this.bookView = bv;
		this.width = bv.viewWidth;
	}
 

	/**
	 * Chooses the direction again from downX, then requests a redraw and returns the state to 0,
	 * so state 2 lasts only for this call.
	 */
	private void settle() {
		if (downX < width / 2) { // 点击的左半边
			bookView.getBookProvider().previousPage();
		} else {
			bookView.getBookProvider().nextPage();
		}
        bookView.postInvalidate();
        bookView.state = 0;	
	}


	@Override
	public final void drawPage(final Canvas canvas) {
		// Only the current page is drawn, because there is no transition to show.
		if (ViewUtils.isBitmapValid(bookView.pageBuffers[1])) {
			canvas.drawBitmap(bookView.pageBuffers[1].getBitmap(), 0, 0, paint);
		}
	}


	@Override
	public final void computeScroll(final Scroller scroller) {
		//什么也不做
	}


	@Override
	public final boolean onTouch(final MotionEvent event, final Scroller scroller, final float maxStepLength) {
		float x = event.getX();
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_UP:
			// Only the release position matters; the press and any movement are ignored.
			if (x < width / 2) { 
				if (ViewUtils.isBitmapValid(bookView.pageBuffers[0])) { 
					downX = x;
					bookView.state = 2;
					settle();
				} else {
					bookView.getDataSource().onNoPreviousPage(bookView.context);
					bookView.state = 0;
					// Returns true only when a turn is refused; a performed turn returns false.
					return true;
				}
			} else { 
				if (ViewUtils.isBitmapValid(bookView.pageBuffers[2])) {
					downX = x;
					bookView.state = 2;
					settle();
				} else {
					bookView.getDataSource().onNoNextPage(bookView.context);
					bookView.state = 0;
					return true;
				}
			}
			break;
		default:
		}
		return false;
	}
}
