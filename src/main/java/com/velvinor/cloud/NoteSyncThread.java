/*
 * Runs NoteCloudSync.applyServerNotes on its own thread, with the note list and server version
 * fixed at construction.
 */
package com.velvinor.cloud;

import java.util.List;

class NoteSyncThread extends Thread {
	final NoteCloudSync sync;
	final List items;
	final int version;

	NoteSyncThread(final NoteCloudSync sync, final List items, final int version) {
		this.sync = sync;
		this.items = items;
		this.version = version;
	}

	@Override
	public void run() {
		this.sync.applyServerNotes(this.items, this.version);
	}
}
