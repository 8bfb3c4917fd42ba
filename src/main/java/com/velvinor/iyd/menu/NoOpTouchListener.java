/*
 * Touch interceptor for the reader menu popup; returning false lets the popup handle every touch
 * in the usual way.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
	NoOpTouchListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	final ReaderMenuPopup menu;
}
