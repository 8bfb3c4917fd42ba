package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import com.velvinor.sunshinereader.logo.BookInfo2;

/**
 * Opens a book from a category list, or downloads it when its file is absent.
 */
class BookFileClickListener implements AdapterView.OnItemClickListener {
    final shujia shelf;
    final int categoryIndex;

    BookFileClickListener(shujia bookshelf, int catIndex) {
        this.shelf = bookshelf;
        this.categoryIndex = catIndex;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // The list position indexes bookList directly, so both must keep the same order.
        BookInfo2 book = shelf.bookList[index];
        String fileName = shujia.resolveBookFile(shelf, categoryIndex, book.id, book.name);
        File file = new File(fileName);
        // The file found on disk decides between opening and downloading.
        if (file.exists()) {
            shujia.openLocalBook(shelf, fileName, book.name, book.name);
        } else {
            shujia.downloadBook(shelf, categoryIndex, book);
        }
    }
}
