/*
 * Redraws the view every 300 ms while BookView.loadingState is 1, so the load screen keeps
 * updating; it exits once the flag is 0 or on interrupt.
 */
package com.velvinor.readeriyd;

/**
 * 加载期间定时重绘页面。
 */
final class PageRefreshTask implements Runnable {
	final BookView view;

	PageRefreshTask(BookView view) {
		this.view = view;
	}

	public final void run() {
		try {
			while(BookView.loadingState == 1) {
				view.postInvalidate();
				Thread.sleep(300L);
			}
		} catch (InterruptedException v) {
			;
		}
	}
}
