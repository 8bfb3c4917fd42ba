/*
 * Holds a bookinfo activity and a book id and hands out click listeners that open that book's
 * detail screen.
 */
package com.velvinor.bookcity;

import android.view.View;

class BookLinkFactory {

    final bookinfo bookInfo;
    final String bookId;

    public BookLinkFactory(bookinfo bookInfo, String bookId) {
        this.bookInfo = bookInfo;
        this.bookId = bookId;
    }

    public View.OnClickListener createClickListener() {
        return new BookLinkClickListener(this);
    }
}
