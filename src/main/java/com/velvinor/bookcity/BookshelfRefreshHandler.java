/*
 * Asks the shelf list adapter to redraw when a message has arg1 equal to 1. Any other message is
 * ignored, whatever its what.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

class BookshelfRefreshHandler extends Handler {
	final ShelfFileListAdapter adapter;
	
	BookshelfRefreshHandler(ShelfFileListAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			adapter.notifyDataSetChanged();
		}
	}
}
