/*
 * Handles a choice in a per-book list dialog by posting a message that carries the book's id to
 * the activity's handler. The first item posts -7, which MainHandler turns into deleteBook, and
 * the second posts -2, which shows the book's details.
 */
package com.velvinor.netlibrary;

import android.content.DialogInterface;
import android.os.Message;

import com.velvinor.sunshinereader.logo.BookInfo2;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final BookInfo2 book;

    DeleteConfirmListener(MainActivity activity, BookInfo2 book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen list item
        switch (which) {
            // Any other index posts nothing.
            case 0: {
                Message message = activity.handler.obtainMessage();
                message.what = -7;
                message.obj = book.id;
                activity.handler.sendMessage(message);
            }
            break;
            case 1: {
                Message message = activity.handler.obtainMessage();
                message.what = -2;
                message.obj = book.id;
                activity.handler.sendMessage(message);
            }
            break;
        }

    }
}
