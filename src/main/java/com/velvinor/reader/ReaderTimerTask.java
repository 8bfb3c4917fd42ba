/*
 * Runs on the Timer's own background thread and forwards each tick to the activity's onTimer.
 */
package com.velvinor.reader;

import java.util.TimerTask;

class ReaderTimerTask extends TimerTask {
	final ReaderActivity activity;

	ReaderTimerTask(ReaderActivity outer) {
		this.activity = outer;
	}
	
	public void run() {
		activity.onTimer();
	}
}
