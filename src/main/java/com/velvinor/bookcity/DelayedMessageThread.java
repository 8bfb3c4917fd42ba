/*
 * Waits 700 ms on its own thread and then sends message 11 to the shelf's shelfHandler, so the
 * delay never blocks the UI thread.
 */
package com.velvinor.bookcity;

import android.os.Message;

class DelayedMessageThread extends Thread {
    final shujia shelf;

    DelayedMessageThread(shujia bookshelf) {
        this.shelf = bookshelf;
    }

    public void run() {
        try {
            Thread.sleep(700L);
            Message message = new Message();
            message.what = 11;
            shelf.shelfHandler.sendMessage(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
