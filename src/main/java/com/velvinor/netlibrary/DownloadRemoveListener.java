/*
 * Click handler that removes a download row: it posts code -7 with the item's id to the adapter's
 * handler, then drops the row from the adapter's list and redraws it.
 */
package com.velvinor.netlibrary;

import android.os.Message;
import android.view.View;

class DownloadRemoveListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final DownloadItem item;
    final int position;

    DownloadRemoveListener(DownloadListAdapter listAdapter, DownloadItem obj, int i) {
        this.adapter = listAdapter;
        this.item = obj;
        // The row index is fixed when the listener is built and is the index removed from
        // adapter.items on click.
        this.position = i;
    }

    public void onClick(View v) {
        Message msg = this.adapter.handler.obtainMessage();
        msg.what = -7;
        msg.obj = this.item.id;
        this.adapter.handler.sendMessage(msg);
        this.adapter.items.remove(this.position);
        // notifyDataSetInvalidated makes the list rebuild its rows, since the indexes after the
        // removed one have shifted down by one.
        this.adapter.notifyDataSetInvalidated();
    }
}
