/*
 * Runs friendList.prepareItems off the main thread, then posts message 2 with the same items so
 * FriendListHandler can show them.
 */
package com.velvinor.netlibrary;

import android.os.Message;

class UpdateThread extends Thread {
	final String[] items;
	final FriendList friendList;

	UpdateThread(FriendList friendlist, String[] strs) {
		super();
		friendList = friendlist;
		items = strs;
	}

	@Override
	public void run() {
		friendList.prepareItems(items);
		Message message = friendList.handler.obtainMessage(2);
		message.obj = items;
		message.sendToTarget();
	}
}
