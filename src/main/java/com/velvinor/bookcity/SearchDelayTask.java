/*
 * Runs on a Timer thread and only posts a message with what 1 to sousuo's netHandler;
 * SearchHandler maps that message to doSearch.
 */
package com.velvinor.bookcity;

import android.os.Message;

import java.util.TimerTask;

class SearchDelayTask extends TimerTask {
	final sousuo activity;
	SearchDelayTask(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		activity.netHandler.sendMessage(msg);
	}
}
