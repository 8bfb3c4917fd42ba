/*
 * Shows the shelf's item menu for a long-pressed book in a category list, finding the book by its
 * list position in bookInfos.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class BookLongClickListener implements AdapterView.OnItemLongClickListener {
    final shujia shelf;
    final int categoryIndex;

    BookLongClickListener(shujia bookshelf, int catIndex) {
        this.shelf = bookshelf;
        this.categoryIndex = catIndex;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
        shelf.showItemMenu(shelf.bookInfos[index], categoryIndex);
        // Returning true consumes the press, so no item click follows it.
        return true;
    }
}
