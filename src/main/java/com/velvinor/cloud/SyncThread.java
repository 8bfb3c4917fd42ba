/*
 * Applies a parsed book list for BookShelfSync off the caller's thread, raising m_downloading for
 * sync type 140 and m_uploading for any other type around applyBooks.
 */
package com.velvinor.cloud;

import java.util.List;

class SyncThread extends Thread {
	final List books;
	final int syncType;
	final int version;
	final BookShelfSync owner;

	SyncThread(BookShelfSync shelfSync, int type, List shelfBooks,
			int serverVersion) {
		this.owner = shelfSync;
		this.syncType = type;
		this.books = shelfBooks;
		this.version = serverVersion;
	}

	public void run() {
		if (140 == this.syncType) {
			owner.m_downloading = true;
		} else {
			owner.m_uploading = true;
		}
		
		// 同步书籍
		owner.applyBooks(this.books, this.version);
		
		if (140 == this.syncType)
			this.owner.m_downloading = false;
		else
			this.owner.m_uploading = false;

		// Message 9 and the cover queue start only when no other sync thread is still applying
		// books.
		if (!this.owner.isSyncing()) {
			this.owner.sendMessage(9, 1);

			// 同步封面
			this.owner.sendNextCover();
		}
	}
}
