/*
 * Deletes the iydbiji.iyd tree under ReaderConfig.bookDir; BookView.removeNote runs it on a new
 * thread.
 */
package com.velvinor.readeriyd;

import com.velvinor.readeriyd.util.NoteCache;

import java.io.File;

final class NoteFileDeleteTask implements Runnable {
	final BookView view;

	NoteFileDeleteTask(BookView view) {
		this.view = view;
	}

	public final void run() {
		NoteCache.deleteRecursive(new File(ReaderConfig.bookDir + "/iydbiji.iyd"));
	}
}
