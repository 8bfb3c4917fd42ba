/*
 * Handles taps on a shelf book by its position in owner.bookRecords. A record with date 0 opens
 * its download list. A record with a pending update mark has the mark cleared and the shelf
 * redrawn. Any other record opens the book menu popup.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final shujia owner;

    BookItemClickListener(shujia app) {
        owner = app;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String bookId = owner.bookRecords[position].bookId;
        String coverUrl = owner.bookRecords[position].name;
        if(owner.bookRecords[position].date == 0L) {
            owner.openDownloadList(position);
        } else {
            owner.selectedPos = position;
            // The first tap on an updated book only clears its mark; a second tap then reaches the
            // menu.
            if(BookUpdateStore.getInstance(owner).hasBook(bookId)) {
                BookUpdateStore.getInstance(owner).removeBook(bookId);
                if(owner.viewMode == 0) {
                    if(owner.listAdapter != null) {
                        owner.listAdapter.notifyDataSetInvalidated();
                    }
                } else if(owner.gridAdapter != null) {
                    owner.gridAdapter.notifyDataSetInvalidated();
                }
                owner.refreshLayout();
            } else {
                owner.selectedPos = position;
                owner.createMenuPopup(position);
            }
        }
    }
}
