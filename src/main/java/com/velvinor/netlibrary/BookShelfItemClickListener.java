/*
 * Passes a tap on a book shelf menu row to the shelf's openMenuItem with the row's position, so
 * the shelf decides what that row opens.
 */
package com.velvinor.netlibrary;

import android.view.View;
import android.widget.AdapterView;

class BookShelfItemClickListener implements AdapterView.OnItemClickListener {
    final NetlibararyBookShelf shelf;

    BookShelfItemClickListener(NetlibararyBookShelf netlibararyBookShelf) {
        this.shelf = netlibararyBookShelf;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
        this.shelf.openMenuItem(position);
    }
}
