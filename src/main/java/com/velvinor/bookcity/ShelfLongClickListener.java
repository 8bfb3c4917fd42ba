/*
 * On a long press of a shelf item, reports the event tag through a_2 and opens the shelf's popup
 * menu anchored to the pressed view and position.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.a.a_2;

class ShelfLongClickListener implements AdapterView.OnItemLongClickListener {
    final shujia shelf;

    ShelfLongClickListener(shujia bookshelf) {
        this.shelf = bookshelf;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
        a_2.a(shelf, "BookShelf_LongClick");
        shelf.showPopupMenu(view, index);
        return true;
    }
}
