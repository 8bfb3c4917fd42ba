package com.velvinor.bookcity;

/**
 * Runs after a confirmed delete with "同时删除源文件" checked: removes the file's folder
 * (booksPath/<id>.iyd/) from the storage.
 */
class PushOnListener implements Runnable {
    final DeleteBookDialog dialog;

    PushOnListener(DeleteBookDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.shelf.deleteBookFiles(dialog.book.id,
                dialog.shelf.buildBookPath(dialog.categoryIndex, dialog.book.id, dialog.book.name));
    }
}
