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
        String bookId = owner.books[position].author;
        String coverUrl = owner.books[position].coverUrl;
        // Type 0 downloads without changing selectedIndex.
        if(owner.books[position].type == 0L) {
            owner.downloadBook(position);
        } else {
            owner.selectedIndex = position;
            // A book with a pending update first has its mark cleared and the shelf redrawn. The
            // menu opens only on a tap with no pending update.
            if(BookUpdateStore.getInstance(owner).hasBook(bookId)) {
                BookUpdateStore.getInstance(owner).removeBook(bookId);
                if(owner.viewMode == 0) {
                    if(owner.listAdapter != null) {
                        owner.listAdapter.notifyDataSetInvalidated();
                    }
                } else if(owner.gridAdapter != null) {
                    owner.gridAdapter.notifyDataSetInvalidated();
                }
                owner.refreshShelfView();
            } else {
                owner.selectedIndex = position;
                owner.createMenuPopup(position);
            }
        }
    }
}
