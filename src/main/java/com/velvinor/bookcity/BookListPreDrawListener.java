package com.velvinor.bookcity;

import android.view.ViewTreeObserver;

class BookListPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final bookdownloadlist activity;

	BookListPreDrawListener(bookdownloadlist activity) {
		this.activity = activity;
	}

	// Measures the back button once, before the first draw, and then lays out the title.
	@Override
	public boolean onPreDraw() {
		// isWide guards the one-time measurement; the listener is never removed here, so this
		// check runs before every draw.
		if (!this.activity.isWide) {
			this.activity.rightWidth = this.activity.backButton.getMeasuredWidth();
			this.activity.isWide = true;
			this.activity.updateTitleWidth();
		}
		// Returning true lets every draw go ahead.
		return true;
	}
}
