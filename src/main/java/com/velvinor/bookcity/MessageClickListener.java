/*
 * On tap, posts a message with what set to -14 and the bound book's title to the adapter's
 * downloadHandler; that handler decides what follows, on its own looper.
 */
package com.velvinor.bookcity;

import android.os.Message;
import android.view.View;

class MessageClickListener implements View.OnClickListener {
    final ShelfFileListAdapter owner;
    final BookInfo item;

    MessageClickListener(ShelfFileListAdapter adapter, BookInfo info) {
        owner = adapter;
        item = info;
    }

    @Override
    public void onClick(View view) {
        Message message = owner.downloadHandler.obtainMessage();
        message.what = -14;
        message.obj = item.title;
        owner.downloadHandler.sendMessage(message);
    }
}
