/*
 * Dispatches sousuo screen messages by what: 1 animates the tags and 2 shows a hint toast. For 10
 * and 11, arg1 indexes resultBooks: 10 opens that entry as the selected book and 11 opens it by
 * its local path. Any exception is caught and dropped, so an out-of-range arg1 does nothing.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.BookInfo;

class SearchMessageHandler extends Handler {
	final sousuo owner;

	SearchMessageHandler(sousuo bl) {
		this.owner = bl;
	}

	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1:
				owner.animateTags();
				break;
			case 2:
				Toast.makeText(owner, "输入为空时,点击'搜索'按钮可更换'热词'.", Toast.LENGTH_SHORT).show();
				break;
			case 10: {
				int index = msg.arg1;
				owner.selectedBook = (BookInfo) owner.resultBooks.elementAt(index);
				owner.openSelectedBook();

				break;
			}
			case 11: {
				int index = msg.arg1;
				owner.openLocalBook(((BookInfo) owner.resultBooks.elementAt(index)).path, null);
				break;
			}
			}

		} catch (Exception e) {
		}
	}
}
