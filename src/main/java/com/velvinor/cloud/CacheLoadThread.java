/*
 * Background thread that waits until the shelf sync, looked up once from CloudSyncManager, is
 * absent or no longer syncing, and then hands its list and type to BookmarkSync.applyChanges.
 */
package com.velvinor.cloud;

import java.util.List;

class CacheLoadThread extends Thread {
    private final List list;
    private final int type;
    private final BookmarkSync owner;

    CacheLoadThread(BookmarkSync bookmarkSync, List list, int type) {
        this.owner = bookmarkSync;
        this.list = list;
        this.type = type;
    }

    public void run() {
        BookShelfSync bookShelfSync = CloudSyncManager.getInstance().getShelfSync();
        // wait until the shelf sync has finished
        while (true) {
            if (bookShelfSync == null || !bookShelfSync.isSyncing()) {
                break;
            }
        }
        owner.applyChanges(list, type);
    }
}
