/*
 * Handler that refreshes the download list adapter when a message with arg1 equal to 1 arrives;
 * all other messages are ignored.
 */
package com.velvinor.netlibrary;

import android.os.Handler;
import android.os.Message;

class DownloadListHandler extends Handler {
    final DownloadListAdapter adapter;

    DownloadListHandler(DownloadListAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    public void handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            // what and obj are not read, only arg1 decides whether the list redraws.
            this.adapter.notifyDataSetChanged();
        }
    }
}
