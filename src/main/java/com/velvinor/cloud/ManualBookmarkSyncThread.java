package com.velvinor.cloud;

import java.util.List;

class ManualBookmarkSyncThread extends Thread {
	final ManualBookmarkSync owner;
	final List items;
	final int cloudVersion;
	
	ManualBookmarkSyncThread(ManualBookmarkSync sync, List bookmarks, int version)
	{
		super();
		owner = sync;
		items = bookmarks;
		cloudVersion = version;
	}
	
	@Override
	public void run() {
		owner.syncBookmarks(items, cloudVersion);
	}
	
}
