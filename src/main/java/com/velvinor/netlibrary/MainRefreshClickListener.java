/*
 * On click, reloads the activity's current page by passing its pageIndex to
 * MainActivity.loadPageStatic.
 */
package com.velvinor.netlibrary;

import android.view.View;

class MainRefreshClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainRefreshClickListener(MainActivity am) {
		super();
		activity = am;
	}

	@Override
	public void onClick(View view) {
		MainActivity.loadPageStatic(activity, activity.pageIndex);
	}
}
