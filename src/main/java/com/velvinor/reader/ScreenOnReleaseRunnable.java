package com.velvinor.reader;

import android.view.WindowManager;

/**
 * Lets the screen go dark again when the backlight time is up.
 */
class ScreenOnReleaseRunnable implements Runnable {
	final ReaderActivity activity;

	ScreenOnReleaseRunnable(ReaderActivity outer) {
		this.activity = outer;
	}

	public void run() {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
