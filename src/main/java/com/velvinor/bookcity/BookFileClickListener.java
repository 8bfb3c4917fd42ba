/*
 * Opens a tapped book from a category list when its file is already on disk, and otherwise hands
 * the book to the shelf's download toggle.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import com.velvinor.sunshinereader.logo.BookInfo2;

class BookFileClickListener implements AdapterView.OnItemClickListener {
    final shujia shelf;
    final int categoryIndex;

    BookFileClickListener(shujia bookshelf, int catIndex) {
        this.shelf = bookshelf;
        this.categoryIndex = catIndex;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // The list position indexes bookInfos directly, so both must keep the same order.
        BookInfo2 book = shelf.bookInfos[index];
        // Existence is checked against the path from buildBookPath, so the file must sit exactly
        // where that method places it for the tap to open it rather than start a download.
        String fileName = shelf.buildBookPath(categoryIndex, book.id, book.name);
        File file = new File(fileName);
        if (file.exists()) {
            // Every tap from this list passes -1 as openBook's third argument.
            shelf.openBook(book.name, fileName, -1);
        } else {
            shelf.toggleDownload(categoryIndex, book);
        }
    }
}
