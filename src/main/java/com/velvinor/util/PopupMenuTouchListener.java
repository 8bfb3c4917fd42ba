/*
 * Touch interceptor that dismisses the menu when a touch lands above the popup (negative y). It
 * returns false so the event continues.
 */
package com.velvinor.util;

import android.view.MotionEvent;
import android.view.View;

class PopupMenuTouchListener implements View.OnTouchListener {
	final PopupMenu menu;

	PopupMenuTouchListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getY() < 0) {
			this.menu.dismiss();
		}
		return false;
	}
}
