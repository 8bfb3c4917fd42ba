/*
 * Deletes a shelf entry. It posts message -7 with the book title to the adapter's download
 * handler, then removes the row at the position captured at bind time and invalidates the list.
 */
package com.velvinor.bookcity;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

class DeleteClickListener implements OnClickListener {

	final ShelfFileListAdapter adapter;
	final BookInfo item;
	final int position;
	
	DeleteClickListener(ShelfFileListAdapter adapter, BookInfo item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	public void onClick(View arg0) {
		
		Message msg = adapter.downloadHandler.obtainMessage();
		msg.what = -7;
		msg.obj = item.title;
		adapter.downloadHandler.sendMessage(msg);
		
		adapter.items.remove(position);
		adapter.notifyDataSetInvalidated();
	}
}
