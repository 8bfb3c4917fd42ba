/*
 * Click handler that closes the book shelf screen by calling finish on the shelf activity it was
 * built with.
 */
package com.velvinor.netlibrary;

import android.view.View;

class BookShelfCloseListener implements View.OnClickListener {
    final NetlibararyBookShelf shelf;

    BookShelfCloseListener(NetlibararyBookShelf netlibararyBookShelf) {
        this.shelf = netlibararyBookShelf;
    }

    public void onClick(View v) {
        this.shelf.finish();
    }
}
