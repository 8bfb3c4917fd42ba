/*
 * Dispatches shelf messages by their what code. Negative codes and 106 carry a book key that is
 * resolved through findBookItemById. Code 107 carries a server reply for the file-info dialog.
 * Every other code is a download id whose arg1 says whether the download is finished, in progress
 * or paused.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.velvinor.netlibrary.SelectDownLoadPath;
import com.velvinor.sunshinereader.logo.BookInfo2;
import com.velvinor.sunshinereader.logo.Comment;
import com.velvinor.sunshinereader.logo.ServerApi;

/**
 * Handler for download-related messages in shujia.
 * Processes download progress, completion, and errors.
 */
class ShelfDownloadHandler extends Handler {
    final shujia shelf;

    ShelfDownloadHandler(shujia bookshelf) {
        this.shelf = bookshelf;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -16: {
                // The key in msg.obj is the title sent by ExportBookClickListener.
                String title = (String) msg.obj;
                shelf.selectedBook = shelf.findBookItemById(title);
                Intent intent = new Intent();
                intent.setClass(shelf, SelectDownLoadPath.class);
                shelf.startActivityForResult(intent, 0);
                break;
            }

            case -14: {
                String fileName = (String) msg.obj;
                BookInfo2 book = shelf.findBookItemById(fileName);
                shelf.toggleDownload(shujia.shelfMode, book);
                break;
            }

            case -12: {
                String fileName = (String) msg.obj;
                BookInfo2 book = shelf.findBookItemById(fileName);
                if (book != null) {
                    String shareUrl = shelf.buildShareText(book.name);
                    com.umeng.api.a.l.a(shelf, shareUrl, null);
                }
                break;
            }

            case 107:
                // The failure text is shown when arg1 is not 1 or no bytes came back; otherwise
                // the bytes are decoded with the platform charset and parsed.
                if (msg.arg1 != 1 || msg.obj == null) {
                    shelf.fileInfoDialog.setMessage("获取失败,请稍候重试");
                } else {
                    Comment comment = ServerApi.parseInfoResult(new String((byte[]) msg.obj));
                    if (comment == null) {
                        shelf.fileInfoDialog.setMessage("获取失败,请稍候重试");
                    } else if (comment.likes != 1) {
                        shelf.fileInfoDialog.setMessage(comment.content);
                    } else {
                        shelf.fileInfoDialog.setMessage(comment.author);
                        shelf.launchDownload(shelf.pendingId, comment.author);
                    }
                }
                break;

            case 106:
                String infoKey = (String) msg.obj;
                BookInfo2 infoBook = shelf.findBookItemById(infoKey);
                shelf.fetchSingleBook(shujia.shelfMode, infoBook);
                break;

            default: {
                // msg.what is mapped back to an item name with getDownloadId; arg1 1 marks it
                // finished at 100, 0 reports progress, and any other arg1 marks it paused with -1.
                String itemName = shelf.getDownloadId(msg.what);
                if (msg.arg1 == 1) {
                    shelf.updateItemState(itemName, "已下载", 100);
                } else if (msg.arg1 == 0) {
                    int[] progress = (int[]) msg.obj;
                    if (progress != null && progress.length == 2 && progress[1] > 0) {
                        // Multiplying by 100L keeps the product in long, so large sizes do not
                        // overflow int; for example {512, 2048} gives 25. The length and divisor
                        // checks skip malformed progress and a zero total.
                        int percent = (int) (progress[0] * 100L / progress[1]);
                        shelf.updateItemState(itemName, "下载中", percent);
                    }
                } else {
                    shelf.updateItemState(itemName, "已暂停", -1);
                }
                break;
            }
        }
    }
}
