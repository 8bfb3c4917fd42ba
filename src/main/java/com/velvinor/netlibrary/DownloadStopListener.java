/*
 * Click handler for a download row's stop button: it posts a message with code -16 and the item's
 * id to the list adapter's handler, which carries out the action.
 */
package com.velvinor.netlibrary;

import android.os.Message;
import android.view.View;

class DownloadStopListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final DownloadItem item;

    DownloadStopListener(DownloadListAdapter listAdapter, DownloadItem obj) {
        this.adapter = listAdapter;
        this.item = obj;
    }

    public void onClick(View v) {
        // Only the item's id travels in the message; the handler must find the download from that
        // id.
        Message msg = this.adapter.handler.obtainMessage();
        msg.what = -16;
        msg.obj = this.item.id;
        this.adapter.handler.sendMessage(msg);
    }
}
