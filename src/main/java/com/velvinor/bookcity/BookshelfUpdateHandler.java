/*
 * Passes each message's what code to the shelf's handleMenuItem. The arg1, arg2 and obj fields are
 * ignored.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

class BookshelfUpdateHandler extends Handler {
	final shujia_new shelf;

	BookshelfUpdateHandler(shujia_new bl) {
		this.shelf = bl;
	}

	public void handleMessage(Message msg) {
		int what = msg.what;
		
		shelf.handleMenuItem(what);
	}
}
