/*
 * Click handler for a download row's open button: it posts a message with code -12 and the item's
 * id to the list adapter's handler, leaving the actual action to whoever handles that code.
 */
package com.velvinor.netlibrary;

import android.os.Message;
import android.view.View;

class DownloadOpenListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final DownloadItem item;

    DownloadOpenListener(DownloadListAdapter listAdapter, DownloadItem obj) {
        this.adapter = listAdapter;
        this.item = obj;
    }

    public void onClick(View v) {
        // obtainMessage takes a message from the shared pool already targeted at this handler, so
        // sendMessage delivers it there.
        Message msg = this.adapter.handler.obtainMessage();
        msg.what = -12;
        msg.obj = this.item.id;
        this.adapter.handler.sendMessage(msg);
    }
}
