/*
 * On click, switches the MainActivity to tab 2 regardless of the current tab.
 */
package com.velvinor.netlibrary;

import android.view.View;

class MainTabClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainTabClickListener(MainActivity am) {
		super();
		activity = am;
	}

	@Override
	public void onClick(View view) {
		activity.switchTab(2);
	}
}
