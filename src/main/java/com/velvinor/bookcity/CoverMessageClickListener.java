package com.velvinor.bookcity;

import android.os.Message;
import android.view.View;

class CoverMessageClickListener implements View.OnClickListener {
    final ShelfFileListAdapter adapter;
    final BookInfo item;

    CoverMessageClickListener(ShelfFileListAdapter adapter, BookInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Sends the item's title (the book id) as message -12, so the receiver must expect a String
        // in obj.
        Message message = adapter.downloadHandler.obtainMessage();
        message.what = -12;
        message.obj = item.title;
        adapter.downloadHandler.sendMessage(message);
    }
}
