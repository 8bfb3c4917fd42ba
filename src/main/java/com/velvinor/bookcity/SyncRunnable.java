/*
 * Refreshes the shelf's book data, then posts what 10 with its position in both arg1 and arg2 to
 * syncHandler.
 */
package com.velvinor.bookcity;

class SyncRunnable implements Runnable {
    final shujia shelf;
    final int position;

    SyncRunnable(shujia bookshelf, int index) {
        this.shelf = bookshelf;
        this.position = index;
    }

    @Override
    public void run() {
        shelf.refreshBookData();
        shelf.syncHandler.obtainMessage(10, position, position).sendToTarget();
    }
}
