/*
 * On a tap, sets the page of the matching pageItems entry as the activity's result code and
 * finishes; taps are ignored while pageItems is null.
 */
package com.velvinor.reader;

import android.view.View;
import android.widget.AdapterView;

class OutlineItemClickListener implements AdapterView.OnItemClickListener {
	final TOCActivity activity;

	OutlineItemClickListener(TOCActivity tOCActivity) {
		activity = tOCActivity;
	}

	public void onItemClick(AdapterView adapterView, View view, int i, long j) {
		if (activity.pageItems != null) {
			activity.setResult(activity.pageItems[i].page);
			activity.finish();
		}
	}
}
