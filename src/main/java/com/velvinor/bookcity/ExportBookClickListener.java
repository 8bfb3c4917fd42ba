/*
 * Sends a -16 message with the entry's title to the adapter's downloadHandler, matching
 * ShelfDownloadHandler's -16 case, which looks the book up and opens the download-path picker.
 */
package com.velvinor.bookcity;

import android.os.Message;
import android.view.View;

class ExportBookClickListener implements View.OnClickListener {
    final ShelfFileListAdapter owner;
    final BookInfo item;

    ExportBookClickListener(ShelfFileListAdapter adapter, BookInfo bookEntry) {
        this.owner = adapter;
        this.item = bookEntry;
    }

    @Override
    public void onClick(View view) {
        Message msg = this.owner.downloadHandler.obtainMessage();
        msg.what = -16;
        msg.obj = this.item.title;
        this.owner.downloadHandler.sendMessage(msg);
    }
}
