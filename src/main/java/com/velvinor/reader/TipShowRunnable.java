package com.velvinor.reader;

/**
 * Shows the reader's picture hint on the UI thread.
 */
class TipShowRunnable implements Runnable {
	final ReaderActivity activity;

	TipShowRunnable(ReaderActivity outer) {
		this.activity = outer;
	}

	public void run() {
		activity.showTip();
	}
}
