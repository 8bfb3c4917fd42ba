/*
 * Forwards a click on a book tile to the adapter's download handler as a message that carries the
 * book's title.
 */
package com.velvinor.bookcity;

import android.os.Message;
import android.view.View;

	class BookTileClickListener implements View.OnClickListener {
		final BookInfo item;
		final ShelfFileListAdapter adapter;
		
		BookTileClickListener(ShelfFileListAdapter adapter, BookInfo item) {
			this.adapter = adapter;
			this.item = item;
		}
	
		public void onClick(View v) {
			// The message comes from the handler's pool, so it already targets that handler. Only
			// the what code (-14) and obj are filled in.
			Message msg = adapter.downloadHandler.obtainMessage();
			msg.what = -14;
			msg.obj = item.title;
			adapter.downloadHandler.sendMessage(msg);
		}
	}
