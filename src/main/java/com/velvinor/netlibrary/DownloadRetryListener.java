/*
 * Click handler for a download row's retry button: it posts a message with code -14 and the item's
 * id to the list adapter's handler, which carries out the action.
 */
package com.velvinor.netlibrary;

import android.os.Message;
import android.view.View;

class DownloadRetryListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final DownloadItem item;

    DownloadRetryListener(DownloadListAdapter listAdapter, DownloadItem obj) {
        this.adapter = listAdapter;
        this.item = obj;
    }

    public void onClick(View v) {
        // The message is queued, so its handling runs after this click returns, on the handler's
        // own thread.
        Message msg = this.adapter.handler.obtainMessage();
        msg.what = -14;
        msg.obj = this.item.id;
        this.adapter.handler.sendMessage(msg);
    }
}
