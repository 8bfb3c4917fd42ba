/*
 * Background thread that clears one shelf book's traces: it resets the remembered last book when
 * the names match, deletes local files for imported books, then has CloudSync drop the book id. A
 * file-step failure is printed and the cloud call still runs; other failures end the thread
 * silently.
 */
package com.velvinor.bookcity;

import com.velvinor.cloud.CloudSync;
import com.velvinor.reader.prefs.BookPrefs;
import com.velvinor.sunshinereader.logo.BookCityHelper;

class DelBookThread extends Thread {
    final shujia owner;
    final int index;
    final String bookId;
    final String url;
    final boolean isImport;
    final String action;
    final String filePath;

    DelBookThread(shujia app, int i, String s, String s1, boolean z, String s2, String s3) {
        owner = app;
        index = i;
        bookId = s;
        url = s1;
        isImport = z;
        action = s2;
        filePath = s3;
    }

    @Override
    public void run() {
        try {
            // The record is read when run starts, so index must still point to it in
            // owner.bookRecords at that time.
            if(owner.bookRecords[index].name.equals(BookPrefs.lastBookName.getValue())) {
                BookPrefs.lastBookPath.setValue("");
                BookPrefs.lastBookName.setValue("");
            }

            if(BookCityHelper.showInfoOption.getValue()) {
                System.out.println("shujia.delbook.n = [" + index + "]" + "bookid = [" + bookId + "]url = [" + url + "]");
            }

            if(isImport) {
                try {
                    // For action import the path is built under booksPath from the book id's .iyd
                    // folder plus filePath; any other action removes the file at url.
                    if("import".equals(action)) {
                        owner.deleteBookFiles(bookId, BookCityHelper.booksPath + bookId + ".iyd/" + filePath);
                    } else {
                        owner.deleteBookFile(url);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            new CloudSync(owner).deleteBook(bookId);
        } catch(Exception outerEx) {
            // 静默
        }
    }
}
