/*
 * Switches the TOC to bookmark mode (1), which the dialog listeners check, then shows the bookmark
 * list.
 */
package com.velvinor.reader;

import android.view.View;

class BookmarkTabClickListener implements View.OnClickListener {
	final TOCActivity activity;

	BookmarkTabClickListener(TOCActivity tOCActivity) {
		activity = tOCActivity;
	}

	public void onClick(View view) {
		activity.setMode(1);
		activity.showBookmarks();
	}
}
