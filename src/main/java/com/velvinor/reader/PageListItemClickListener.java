/*
 * Sets pageItems[i].page as the TOCActivity result code and closes it, doing nothing while
 * pageItems is null; row i must index pageItems.
 */
package com.velvinor.reader;

import android.view.View;
import android.widget.AdapterView;

class PageListItemClickListener implements AdapterView.OnItemClickListener {
	final TOCActivity activity;

	PageListItemClickListener(TOCActivity tOCActivity) {
		activity = tOCActivity;
	}

	public void onItemClick(AdapterView adapterView, View view, int i, long j) {
		if (activity.pageItems != null) {
			activity.setResult(activity.pageItems[i].page);
			activity.finish();
		}
	}
}
