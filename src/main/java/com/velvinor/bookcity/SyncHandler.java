/*
 * Turns sync progress messages into shelf state and notices. What 0 carries a status in arg1, the
 * 14x and 15x codes report results for each area, and on their arg1 2 paths they show the area's
 * error text. What 10 follows SyncRunnable's refresh. Several paths set shelfSynced or
 * bookmarkSynced, then show the finished notice, status 1 of showSyncMessage, only when
 * isSyncing() reports false.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

class SyncHandler extends Handler {
    final shujia shelf;

    SyncHandler(shujia bookshelf) {
        this.shelf = bookshelf;
    }

    @Override
    public void handleMessage(Message message) {
        String str;
        switch (message.what) {
        case 0:
            switch (message.arg1) {
            case 0:
                shujia.showSyncMessage(shelf, 0, null);
                // arg2 is kept in syncResult, which case 10 later checks, in place of a message
                // flag, to decide whether the finished notice gets text.
                shelf.syncResult = message.arg2;
                break;

            case 1:
                // The finished notice is skipped while isSyncing() is still true.
                if (!shelf.isSyncing()) {
                    str = null;
                    // For these statuses, arg2 == 1 attaches a text; any other arg2 passes null.
                    if (message.arg2 == 1) 
                        str = "同步到 cloud.example";
                    shujia.showSyncMessage(shelf, 1, str);
                }
                break;

            case 2:
                str = null;
                if (message.arg2 == 1) 
                    str = "同步失败";
                shujia.showSyncMessage(shelf, 2, str);
                break;

            case 4:
                shujia.showSyncMessage(shelf, 4, "正在同步中");
                break;

            // The arg1 codes and the showSyncMessage codes differ: 5 maps to 3, 6 maps to 2, and 4
            // keeps 4.
            case 5:
                shujia.showSyncMessage(shelf, 3, "使用同步功能请先登录");
                break;

            case 6:
                str = null;
                if (message.arg2 == 1) 
                    str = "联网失败，请稍候重试";
                shujia.showSyncMessage(shelf, 2, str);
                break;
            }
            break;

        case 144:
            // arg1 1 applies the result through syncSoftSettings; arg1 2 shows the error only when
            // arg2 is 1.
            if (message.arg1 == 1)
                shelf.syncSoftSettings();
            else if (message.arg1 == 2 && message.arg2 == 1)
                shujia.showSyncMessage(shelf, 4, "软件设置同步失败");
            break;

        case 145:
            if (message.arg1 == 1)
                shelf.updateCloudState();
            else if (message.arg1 == 2 && message.arg2 == 1)
                shujia.showSyncMessage(shelf, 4, "书架栏目信息同步失败");
            break;

        case 147:
            // Cases 147 and 140 act the same: an arg1 of 2 ends the shelf part and sets
            // shelfSynced even after the error text, then offers the finished notice if nothing is
            // still syncing.
            if (message.arg1 == 2) {
                if (message.arg2 == 1)
                    shujia.showSyncMessage(shelf, 4, "书架记录同步失败");
                shelf.shelfSynced = true;
                if (!shelf.isSyncing()) {
                    str = null;
                    if (message.arg2 == 1)
                        str = "同步到 cloud.example";
                    shujia.showSyncMessage(shelf, 1, str);
                }
            }
            break;

        case 140:
            if (message.arg1 == 2) {
                if (message.arg2 == 1)
                    shujia.showSyncMessage(shelf, 4, "书架记录同步失败");
                shelf.shelfSynced = true;
                if (!shelf.isSyncing()) {
                    str = null;
                    if (message.arg2 == 1)
                        str = "同步到 cloud.example";
                    shujia.showSyncMessage(shelf, 1, str);
                }
            }
            break;

        case 9:
            shelf.onSyncMessage(9);
            break;

        case 8:
            shelf.onSyncMessage(8);
            break;

        case 152:
            if (message.arg1 == 2 && message.arg2 == 1)
                shujia.showSyncMessage(shelf, 4, "手动书签同步失败");
            break;

        case 153:
            // Bookmark results: arg1 1 forwards 153 to onSyncMessage, 3 sets bookmarkSynced
            // silently, and 2 sets it after an optional error, then tries the finished notice.
            if (message.arg1 == 1)
                shelf.onSyncMessage(153);
            else if (message.arg1 == 3)
                shelf.bookmarkSynced = true;
            else if (message.arg1 == 2) {
                if (message.arg2 == 1)
                    shujia.showSyncMessage(shelf, 4, "自动书签同步失败");
                shelf.bookmarkSynced = true;
                if (!shelf.isSyncing()) {
                    str = null;
                    if (message.arg2 == 1)
                        str = "同步到 cloud.example";
                    shujia.showSyncMessage(shelf, 1, str);
                }
            }
            break;

        case 155:
            if (message.arg1 == 2 && message.arg2 == 1)
                shujia.showSyncMessage(shelf, 4, "笔记同步失败");
            break;

        case 10:
            // The adapter is rebuilt for every what 10. SyncRunnable puts its position in arg1, so
            // 9 sets shelfSynced, 153 sets bookmarkSynced, 8 stops here, and other values only try
            // the notice.
            shelf.rebuildAdapter();
            if (message.arg1 != 8) {
                if (message.arg1 == 9)
                    shelf.shelfSynced = true;
                else if (message.arg1 == 153)
                    shelf.bookmarkSynced = true;
                if (!shelf.isSyncing()) {
                    str = null;
                    // Example: with arg1 153, isSyncing() false and syncResult 1, status 1 is
                    // shown with text; with syncResult 0 it is shown with null.
                    if (shelf.syncResult == 1)
                        str = "同步到 cloud.example";
                    shujia.showSyncMessage(shelf, 1, str);
                }
            }
            break;
        }
    }
}
