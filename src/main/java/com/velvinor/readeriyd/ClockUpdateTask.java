/*
 * Writes the current time to ReaderConfig.clockText and redraws once a minute while the view's
 * running flag holds; the flag is checked only after each sleep.
 */
package com.velvinor.readeriyd;

/**
 * 每分钟更新时钟文字
 */
final class ClockUpdateTask implements Runnable {
	final BookView view;

	ClockUpdateTask(BookView view) {
		this.view = view;
	}

	public final void run() {
		try {
			while (view.running) {
				ReaderConfig.clockText = view.currentTimeText();

				view.postInvalidate();
				Thread.sleep(60000L);
			}
		} catch (InterruptedException v) {
			;
		}
	}
}
