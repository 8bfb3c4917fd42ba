/*
 * Routes each touch on the view to the shelf's gesture detector, whose return value decides
 * whether the touch is consumed.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class BookshelfTouchListener implements View.OnTouchListener {
	final shujia_new shelf;

	BookshelfTouchListener(shujia_new bl) {
		this.shelf = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return shelf.gestureDetector.onTouchEvent(event);
	}
}
