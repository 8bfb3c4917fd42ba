/*
 * Handler on the creating thread's looper that routes explorer messages: what 1 refreshes the file
 * list and what 2 finishes a scan. Exceptions from either call are silently dropped, and other
 * codes are ignored.
 */
package com.velvinor.util;

import android.os.Handler;
import android.os.Message;

class ExplorerHandler extends Handler {

	final FileSelectedExplorer explorer;

	ExplorerHandler(FileSelectedExplorer explorer) {
		super();
		this.explorer = explorer;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1:
				explorer.refreshList();
				break;
			case 2:
				explorer.onScanFinished();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			;
		}
	}

}
