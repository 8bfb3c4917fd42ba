/*
 * Reloads the page at xinshu's current pageIndex when the view is clicked.
 */
package com.velvinor.bookcity;

import android.view.View;

class XinshuRefreshClick implements View.OnClickListener {
	final xinshu activity;
	XinshuRefreshClick(final xinshu xinshu) {activity = xinshu;}
	@Override
	public void onClick(View v) {
		activity.loadPage(activity.pageIndex);
	}
}
