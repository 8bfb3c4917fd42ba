/*
 * Runs a Looper on its own thread and publishes a handler bound to it as the view's workHandler;
 * quitting that looper ends the thread.
 */
package com.velvinor.readeriyd;

import android.os.Looper;

final class BookViewLooperThread extends Thread {
	final BookView view;

	BookViewLooperThread(BookView view) {
		this.view = view;
	}

	public final void run() {
		Looper.prepare();

		view.workHandler = new LooperMessageHandler(this);

		Looper.loop();
	}
}
