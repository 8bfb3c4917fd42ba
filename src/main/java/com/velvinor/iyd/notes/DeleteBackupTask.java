/*
 * Deletes iydbiji.iyd under ReaderConfig.bookDir on a thread that updateRemark starts; bookDir is
 * read at run time, so it names the folder of the last user opened.
 */
package com.velvinor.iyd.notes;

import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.util.NoteCache;

import java.io.File;

class DeleteBackupTask implements Runnable {
    final BookmarkDb owner;

    DeleteBackupTask(BookmarkDb db) {
        this.owner = db;
    }

    @Override
    public void run() {
        NoteCache.deleteRecursive(new File(ReaderConfig.bookDir + "/iydbiji.iyd"));
    }
}
