/*
 * Turns pages with a corner curl drawn by a PageCurl helper. The first event of a gesture calls
 * updateFold with the touch point and maxStepLength and sets the view state to 1. Move events drag
 * the corner with moveCorner. A release either refuses the turn or starts a 1000 ms Scroller run
 * toward an off-screen target. computeScroll feeds scroller positions into moveCorner, and when
 * the run ends it turns the page, resets the helper and returns to rest. Helper directions 0 and 1
 * use the next buffer, and 2 and 3 use the previous one.
 */
package com.velvinor.readeriyd.effect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.util.ViewUtils;

public final class ScrollEffect implements PageEffect {

	private float downX = 0; 
	private BookView bookView = null; 
	/**
	 * 10 dp in pixels; a release within this distance of the press counts as a tap.
	 */
	private int touchSlop = 0; 
	/**
	 * True from the first event of a gesture until the gesture is refused or its animation ends;
	 * while true, updateFold is not called again.
	 */
	private boolean touching = false; 
	private boolean animating = false; 

	private PageCurl helper; 
	private Bitmap currBitmap; 
	private Bitmap prevBitmap; 
	private Bitmap nextBitmap; 

	public ScrollEffect(BookView bv) {
		this.bookView = bv;
		touchSlop = (int)ViewUtils.dpToPx((Activity)bv.context, 10);
		helper = new PageCurl(bv);
	}
	
	/**
	 * Directions 0 and 1 send the corner to x = -viewWidth, and 2 and 3 send it to x = 2 *
	 * viewWidth, with y going to viewHeight for 0 and 2 and to 0 for 1 and 3. For example,
	 * viewWidth 1080, viewHeight 1920 and a release at (900, 1500) with direction 0 scroll by
	 * (-1980, 420) and end at (-1080, 1920).
	 */
	private void startAnimation(final Scroller scroller, final int x, final int y) {
		animating = true;
		switch (helper.getDirection()) {
		case 0: 
			scroller.startScroll(x, y, -bookView.viewWidth - x,
					bookView.viewHeight - y, 1000);
			break;
		case 1:
			scroller.startScroll(x, y, -bookView.viewWidth - x, -y, 1000);
			break;
		case 2: 
			scroller.startScroll(x, y, bookView.viewWidth * 2 - x, bookView.viewHeight - y, 1000);
			break;
		case 3: 
			scroller.startScroll(x, y, bookView.viewWidth * 2 - x, -y, 1000);
			break;
		default:
		}
	}


	@Override
	public final void drawPage(final Canvas canvas) {
		prevBitmap = null;
		currBitmap = null;
		nextBitmap = null;
		if (bookView.pageBuffers[0] != null)
			prevBitmap = bookView.pageBuffers[0].getBitmap();
		if (bookView.pageBuffers[1] != null)
			currBitmap = bookView.pageBuffers[1].getBitmap();
		if (bookView.pageBuffers[2] != null)
			nextBitmap = bookView.pageBuffers[2].getBitmap();

		// The curl runs over the next page for directions 0 and 1 and over the previous page for 2
		// and 3. If that page has no bitmap, the current page is drawn flat.
		if (helper.getDirection() == 0
				|| helper.getDirection() == 1) {
			if (nextBitmap == null) { 
				canvas.drawBitmap(currBitmap, 0, 0, null);
			} else {
				helper.drawPage(canvas, currBitmap, nextBitmap);
			}
		} else if (helper.getDirection() == 2
				|| helper.getDirection() == 3) {
			if (prevBitmap == null) {
				canvas.drawBitmap(currBitmap, 0, 0, null);
			} else {
				helper.drawPage(canvas, currBitmap, prevBitmap);
			}
		} else
		{
			// Any other direction value draws the current page without a curl.
			if (currBitmap != null) {
				canvas.drawBitmap(currBitmap, 0, 0, null);
			}
		}
	}


	@Override
	public final void computeScroll(final Scroller scroller) {
		if (scroller.computeScrollOffset()) {
			float x = scroller.getCurrX();
			float y = scroller.getCurrY();
			helper.moveCorner(x, y);
			bookView.postInvalidate();
		} else if (animating) {
			// The page turns only if the target buffer exists. Afterwards the helper is reset and
			// touching is cleared, so the next event starts a new gesture.
			int direction = helper.getDirection();
			if ((direction == 0)
					|| (direction == 1)) {
				if (bookView.pageBuffers[2] != null) {
					bookView.getBookProvider().nextPage(); // forward
				}
			} else {
				if (bookView.pageBuffers[0] != null) {
					bookView.getBookProvider().previousPage(); // backward
				}
			}

			animating = false;
			bookView.state = 0;
			helper.reset(); // 重置

			PageCurl curl = helper;
			
			bookView.postInvalidate();
			touching = false;
		}
	}


	/**
	 * return值为true，表示消耗掉了MotionEvent，不继续向其它View传，若返回false，则MotionEvent继续向其它View传
	 */
	@Override
	public final boolean onTouch(final MotionEvent event, final Scroller scroller, final float maxStepLength) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();

		// The first event of a gesture sets the fold from the touch point and records downX for
		// the tap test.
		if (!touching) {
			helper.updateFold(x, y, maxStepLength);

			downX = x;
			touching = true;
			animating = false;
			bookView.state = 1;
		}

		switch (action) {
			case MotionEvent.ACTION_UP:
				// For a tap, the half of the screen tapped decides which buffer must be valid,
				// while startAnimation still follows the helper's direction.
				if (Math.abs(x - downX) < touchSlop) { 

					if (x < bookView.viewWidth / 2) { 
						if (ViewUtils.isBitmapValid(bookView.pageBuffers[0])) { 
							startAnimation(scroller, (int)x, (int)y);
						} else {
							// A refused turn resets the state and the helper, redraws flat and
							// notifies the data source.
							bookView.state = 0;
							touching = false;
							helper.reset(); 
							bookView.postInvalidate();
							bookView.getDataSource().onNoPreviousPage(bookView.context);
							return true;
						}
					} else {
						if (ViewUtils.isBitmapValid(bookView.pageBuffers[2])) { // 后向
							startAnimation(scroller, (int)x, (int)y);
						} else {
							bookView.state = 0;
							touching = false;
							helper.reset();
							bookView.postInvalidate();
							bookView.getDataSource().onNoNextPage(bookView.context);
							return true;
						}
					}
				} else {
					// For a drag, the turn is refused when the helper's direction points at a
					// buffer with no valid bitmap.
					if (!ViewUtils.isBitmapValid(bookView.pageBuffers[2])
							&& (helper.getDirection() == 0 || helper.getDirection() == 1)) { // 后向
						bookView.state = 0;
						touching = false;
						helper.reset();
						bookView.postInvalidate();
						bookView.getDataSource().onNoNextPage(bookView.context);
						return true;
					}
					if (!ViewUtils.isBitmapValid(bookView.pageBuffers[0])
							&& (helper.getDirection() == 2 || helper.getDirection() == 3)) {
						bookView.state = 0;
						touching = false;
						helper.reset();
						bookView.postInvalidate();
						bookView.getDataSource().onNoPreviousPage(bookView.context);
						return true;
					}
					startAnimation(scroller, (int)x, (int)y);
				}
				// The state stays 2 while the scroller runs, until computeScroll resets it.
				bookView.state = 2;
				break;
			case MotionEvent.ACTION_MOVE:
				helper.moveCorner(x, y);
				break;
		}
		bookView.postInvalidate();
		// Every event is consumed, whatever the action.
		return true;
	}
}
