package com.velvinor.cloud;

import java.util.List;

class SyncThread2 extends Thread {
	final ManualBookmarkSync owner;
	final List items;
	final int syncType;
	
	SyncThread2(ManualBookmarkSync paramBookmarkSync2, List paramList, int paramInt)
	{
		super();
		owner = paramBookmarkSync2;
		items = paramList;
		syncType = paramInt;
	}
	
	@Override
	public void run() {
		owner.syncBookmarks(items, syncType);
	}
	
}
