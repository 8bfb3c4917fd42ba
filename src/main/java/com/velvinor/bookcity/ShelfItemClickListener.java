/*
 * Forwards a tap on a shelf row to the activity's onBookClick, with the tapped view and its list
 * position.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class ShelfItemClickListener implements AdapterView.OnItemClickListener {
    final shujia shelf;

    ShelfItemClickListener(shujia bookshelf) {
        this.shelf = bookshelf;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        shelf.onBookClick(view, index);
    }
}
