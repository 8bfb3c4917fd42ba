/*
 * Hides the menu when a touch lands above the top edge of the view, where y is negative; the event
 * is never consumed.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
	final ReaderPopupMenu menu;

	TouchDismissListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getY() < 0.0F) {
			this.menu.hideMenu();

			return false;
		}
		return false;
	}
}
