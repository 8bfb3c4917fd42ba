/*
 * Handles sousuo's messages on the handler's thread. A message with what 1 starts doSearch, and
 * what 2 carries a response where arg1 of 1 and a non-null byte array mean success. Any exception,
 * such as obj not being a byte array, is printed and swallowed.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
	final sousuo activity;
	SearchHandler(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 1:
					activity.doSearch();
					break;
				case 2:
					if (msg.arg1 == 1 && msg.obj != null) {
			      	activity.parseResult((byte[])msg.obj);
			      	activity.loading = false;
			      	// A successful response that leaves resultBooks empty marks the search as
			      	// ended and shows the empty state.
			      	if (activity.resultBooks.size() == 0) {
			      		activity.searchEnded = true;
			      		activity.showEmptyResult();
			      	}
		      	} else {
		      		// After the search has ended, a failure changes nothing: loading keeps its
		      		// value and no error is shown.
		      		if (!activity.searchEnded) {
		      			activity.loading = false;
		      			activity.showNetworkError();
		      		}
		      	}
		      	break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
