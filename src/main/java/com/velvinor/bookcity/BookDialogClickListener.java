/*
 * Handles the choice made in a book's option dialog: item 0 opens the delete confirmation for that
 * book, and item 1 posts message 106 with the book id to the shelf's netHandler.
 */
package com.velvinor.bookcity;

import android.content.DialogInterface;

import com.velvinor.sunshinereader.logo.BookInfo2;

class BookDialogClickListener implements DialogInterface.OnClickListener {
    final shujia shelf;
    final BookInfo2 book;
    final int categoryIndex;

    BookDialogClickListener(shujia bookshelf, BookInfo2 bookInfo, int catIndex) {
        this.shelf = bookshelf;
        this.book = bookInfo;
        this.categoryIndex = catIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only positions 0 and 1 act; any other button or item index is ignored.
        switch (which) {
        case 0:
            shelf.showDeleteDialog(book, categoryIndex);
            break;

        case 1:
            shelf.netHandler.obtainMessage(106, book.id).sendToTarget();
            break;
        }
    }
}
