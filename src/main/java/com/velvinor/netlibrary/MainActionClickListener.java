/*
 * Routes the action button by activity.currentTab: tabs 1, 3, 4 and 5 load page 0, tab 0 calls
 * switchTab(0), and any other tab does nothing.
 */
package com.velvinor.netlibrary;

import android.view.View;

class MainActionClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainActionClickListener(MainActivity am) {
		super();
		activity = am;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentTab == 1 || activity.currentTab == 3 ||
				activity.currentTab == 4 || activity.currentTab == 5) {
			MainActivity.loadPageStatic(activity, 0);
		}
		else if (activity.currentTab == 0) {
			activity.switchTab(0);
		}
	}
}
