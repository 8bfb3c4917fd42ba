/*
 * Builds on OptionDialog, whose onConfirm and onCancel callbacks drive the deletion; the book and
 * category captured at construction decide which row and which shelf list are affected.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.View;

import com.velvinor.sunshinereader.logo.BookInfo2;
import com.velvinor.user.UserSettings;

/**
 * Confirmation dialog for deleting a shelf book. On confirm it removes the database row and the
 * shelf entry, and optionally deletes the source file in the background.
 */
class DeleteBookDialog extends OptionDialog {
    final shujia shelf;
    final BookInfo2 book;
    final int categoryIndex;

    DeleteBookDialog(shujia bookshelf, Context context, String title, String message,
            boolean hasCheckbox, String checkboxLabel, boolean checkedByDefault,
            BookInfo2 bookInfo, int catIndex) {
        super(context, title, message, hasCheckbox, checkboxLabel, checkedByDefault);
        this.shelf = bookshelf;
        this.book = bookInfo;
        this.categoryIndex = catIndex;
    }

    @Override
    public void onCancel(View dialogView, boolean confirmed) {
    }

    @Override
    public void onConfirm(View dialogView, boolean confirmed) {
        // The row is matched on both the book id and the current user name, so only this user's
        // copy is removed from mybooks; both values are bound as parameters rather than joined
        // into the SQL.
        String userName = UserSettings.getUserName();
        Object[] params = {book.id, userName};
        BookshelfStore store = BookshelfStore.getInstance(shelf);
        store.openWritable();
        String deleteQuery = "DELETE FROM " + "mybooks" + " WHERE " + "bookid" + "=?" + " and " +
                "userid" + "=?" + ";";
        store.execSql(deleteQuery, params);
        // The store is closed before the shelf refresh, and loadCategory reloads the list so the
        // removed book disappears.
        store.close();
        shelf.markShelfDelete(book.id, book.name, categoryIndex);
        shelf.loadCategory(categoryIndex);
        // confirmed carries the dialog's extra boolean; only when it is true does PushOnListener
        // run, on a new thread so the UI is not held.
        if (confirmed) {
            new Thread(new PushOnListener(this)).start();
        }
    }
}
