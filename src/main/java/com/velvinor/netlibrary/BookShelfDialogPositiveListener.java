/*
 * Dialog button handler bound to a book shelf; its onClick is empty, so a press changes nothing
 * beyond what the dialog itself does.
 */
package com.velvinor.netlibrary;

import android.content.DialogInterface;

class BookShelfDialogPositiveListener implements DialogInterface.OnClickListener {
    final NetlibararyBookShelf shelf;

    BookShelfDialogPositiveListener(NetlibararyBookShelf netlibararyBookShelf) {
        this.shelf = netlibararyBookShelf;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
