/*
 * Turns pages by sliding them horizontally with a gradient shadow, using bookView.pageBuffers 0, 1
 * and 2 as previous, current and next. onTouch keeps offsetX equal to the finger's travel from the
 * gesture start. On release it picks a direction, either starts a 500 ms Scroller run or refuses
 * the turn. computeScroll copies the scroller into offsetX, and once the run ends it calls
 * nextPage or previousPage and resets to rest. drawPage positions the bitmaps and shadow from
 * offsetX.
 */
package com.velvinor.readeriyd.effect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.util.ViewUtils;

public final class CurlEffect implements PageEffect {
	/**
	 * The field is static, so each construction overwrites it with 20 dp in pixels for every
	 * instance.
	 */
	private static int shadowWidth = 20;

	/**
	 * Negative while dragging left toward the next page, positive while dragging right.
	 */
	private float offsetX = 0;
	private float startX = 0;

	private int viewWidth = 0;

	private BookView bookView = null;
	
	private GradientDrawable shadow;
	
	/**
	 * 0 is forward, 2 is backward, -1 means there is no previous page and -2 means there is no
	 * next page.
	 */
	private int direction = 0;
	
	private Bitmap currBitmap;
	private Bitmap rightBitmap;
	private Bitmap leftBitmap;
	
	/**
	 * True until the first event of a gesture arrives; that event records startX.
	 */
	private boolean idle = true;
	
	private boolean animating = false;

	public CurlEffect(BookView bv) {
		this.bookView = bv;
		this.viewWidth = bv.viewWidth;
		// The view's context must be an Activity for this cast.
		shadowWidth = (int)ViewUtils.dpToPx((Activity)bv.context, 20);
		shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x66000000, 0x00eeeeee });
	}

	@Override
	public final void drawPage(final Canvas canvas){
		leftBitmap = null;
		currBitmap = null;
		rightBitmap = null;
		if (bookView.pageBuffers[0] != null) {
			leftBitmap = bookView.pageBuffers[0].getBitmap();
		}
		if (bookView.pageBuffers[1] != null){
			currBitmap = bookView.pageBuffers[1].getBitmap();
		}
		if (bookView.pageBuffers[2] != null) {
			rightBitmap = bookView.pageBuffers[2].getBitmap();
		}
		
		canvas.clipRect(0, 0, viewWidth, bookView.viewHeight);

  
		// When dragging left, the next page stays still underneath while the current page slides
		// left. Its shadow starts at the page's right edge; for example, viewWidth 1080, offsetX
		// -300 and shadowWidth 40 give a shadow from 780 to 860.
		if (offsetX < 0) {
			if (rightBitmap != null) {
				canvas.drawBitmap(rightBitmap, 0, 0, null); 
			}
			if (currBitmap != null){
				canvas.drawBitmap(currBitmap, offsetX, 0, null); 
				if (bookView.state != 0){
					shadow.setBounds((int)(viewWidth + offsetX), 0, (int)(offsetX + viewWidth + shadowWidth*2), bookView.viewHeight); // 留出阴影
					shadow.draw(canvas);
				}
			}
		} else {
			if(currBitmap != null){
				// The current page stays at 0 unless there is no previous page, in which case it
				// follows the finger itself.
				float curOffsetX = 0;
				if (leftBitmap == null){
					curOffsetX = offsetX;
				}
				
				canvas.drawBitmap(currBitmap, curOffsetX, 0, null);
			}
			if (leftBitmap != null) {
				// At offsetX 0 the previous page and its shadow band sit entirely left of the
				// screen, and they slide in as offsetX grows.
				canvas.drawBitmap(leftBitmap, -viewWidth - 2*shadowWidth + offsetX, 0, null);
				if (bookView.state != 0){
					shadow.setBounds((int)(offsetX - 2*shadowWidth), 0, (int)offsetX, bookView.viewHeight); // 留出阴影
					shadow.draw(canvas);
				}
			}
		}
	}

	@Override
	public final void computeScroll(final Scroller scroller) {
		if (scroller.computeScrollOffset()) {
            // The scroll starts at the release x, so subtracting startX continues offsetX smoothly
            // from the finger's last position.
            offsetX = scroller.getCurrX() - startX;
            bookView.postInvalidate();
        } else if (animating) {
        	// This branch runs once, after a release-started scroll ends, and turns the page in
        	// the chosen direction.
        	if (direction == 0) {
				bookView.getBookProvider().nextPage(); //forward
        	} else {
        		bookView.getBookProvider().previousPage(); //backward
        	}
        	
        	animating = false;
        	offsetX = 0;
        	bookView.state = 0;
        	bookView.postInvalidate();
        }
	}


	@Override
	public final boolean onTouch(final MotionEvent event, final Scroller scroller, final float maxStepLength) {
		boolean returnValue = false;
		float x = event.getX();
		int action = event.getAction();
		
		if (idle){
			idle = false;
			startX = x;
			animating = false;
		}
		
		switch (action) {
		case MotionEvent.ACTION_UP:
			idle = true;

			// Travel under a quarter of shadowWidth counts as a tap: the left half goes back and
			// the right half goes forward.
			if (Math.abs(x - startX) < shadowWidth/4){
				if (x < viewWidth/2){
					if (ViewUtils.isBitmapValid(bookView.pageBuffers[0])) {
						direction = 2; // backward
					} else {
						direction = -1;
					}
				}else{
					if (ViewUtils.isBitmapValid(bookView.pageBuffers[2])) {
						direction = 0; // forward
					} else {
						direction = -2;
					}
				}
			}
			else{
				// A drag to the left goes forward and a drag to the right goes back, each only if
				// the target buffer holds a valid bitmap.
				if (x < startX) {
					if (ViewUtils.isBitmapValid(bookView.pageBuffers[2])) {
						direction = 0; // forward
					} else {
						direction = -2;
					}					
				} else {
					if (ViewUtils.isBitmapValid(bookView.pageBuffers[0])) {
						direction = 2; // backward
					} else {
						direction = -1;
					}
				}
			}

			// A refused turn notifies the data source and snaps back without animating.
			if (direction < 0) {
				if (direction == -2) {
					bookView.getDataSource().onNoNextPage(bookView.context);
				} else {
					bookView.getDataSource().onNoPreviousPage(bookView.context);
				}
				offsetX = 0; 
				bookView.state = 0;
				bookView.postInvalidate();
				returnValue = true;
				break;
			}
			
			animating = true;
			int width = (int)x;
			// A forward run ends at offsetX -totalDist. For example, with viewWidth 1080 and
			// shadowWidth 40, totalDist is 1160, so offsetX -300 scrolls by -860 and moves the
			// page and its shadow fully off screen; a backward run ends at +totalDist.
			float totalDist = viewWidth + 2*shadowWidth;
			switch (direction){
			case 0:
				scroller.startScroll(width, 0, (int)-(totalDist + offsetX), 0, 500);
				break;
			case 2:
				scroller.startScroll(width, 0, (int)(totalDist - offsetX), 0, 500);
				break;
			}
			
			bookView.state = 0;
			bookView.postInvalidate();
			// The state stays 2 while the scroll runs, until computeScroll resets it to 0.
			bookView.state = 2;
			bookView.postInvalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			offsetX = x - startX;
			bookView.postInvalidate();
			// A non-zero state makes drawPage include the shadow while dragging.
			bookView.state = 1;
			break;
		default:
		}
		// True only when a turn was refused.
		return returnValue;
	}
}
