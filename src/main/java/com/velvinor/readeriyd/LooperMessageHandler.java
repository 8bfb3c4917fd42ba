/*
 * Saves the reading position on the view's looper thread: message 10 stores the current chapter as
 * a type-102 record, the kind BookLoadTask reads back; other messages are ignored.
 */
package com.velvinor.readeriyd;

import android.os.Handler;
import android.os.Message;

final class LooperMessageHandler extends Handler {
	final BookViewLooperThread owner;

	LooperMessageHandler(BookViewLooperThread thread) {
		this.owner = thread;
	}

	public final void handleMessage(Message message) {
		if (message.what != 10) return;

			Bookmark bookmark = owner.view.reader.currentChapter();
			
			bookmark.type = 102;
			
			owner.view.dataSource.insertBookRecord(bookmark);
	}
}
