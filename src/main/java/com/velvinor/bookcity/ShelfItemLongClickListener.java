/*
 * Records the long-pressed position in the shelf's selectedPos and consumes the long press, so no
 * item click is delivered afterwards.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final shujia shelf;

    ShelfItemLongClickListener(shujia bookshelf) {
        this.shelf = bookshelf;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
        this.shelf.selectedPos = index;
        if (this.shelf.bookItems[index].title.equals("")) {}
        return true;
    }
}
