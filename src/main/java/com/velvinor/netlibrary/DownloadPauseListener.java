/*
 * Click handler for a download row's pause button: it posts a message with code -14 and the item's
 * id to the list adapter's handler, which carries out the action.
 */
package com.velvinor.netlibrary;

import android.os.Message;
import android.view.View;

class DownloadPauseListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final DownloadItem item;

    DownloadPauseListener(DownloadListAdapter listAdapter, DownloadItem obj) {
        this.adapter = listAdapter;
        this.item = obj;
    }

    public void onClick(View v) {
        // The message goes through the handler's queue, so the handler runs after this click
        // returns rather than inside it.
        Message msg = this.adapter.handler.obtainMessage();
        msg.what = -14;
        msg.obj = this.item.id;
        this.adapter.handler.sendMessage(msg);
    }
}
