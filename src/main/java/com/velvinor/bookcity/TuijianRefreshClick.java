/*
 * Reloads the page at tuijian's current pageIndex when the view is clicked.
 */
package com.velvinor.bookcity;

import android.view.View;

class TuijianRefreshClick implements View.OnClickListener {
	final tuijian activity;
	TuijianRefreshClick(final tuijian tuijian) {activity = tuijian;}
	@Override
	public void onClick(View v) {
		activity.loadPage(activity.pageIndex);
	}
}
