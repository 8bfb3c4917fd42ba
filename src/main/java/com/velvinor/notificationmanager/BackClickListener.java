/*
 * Forwards clicks on the header back button to HandleNotify.closeActivity, which finishes that
 * activity.
 */
package com.velvinor.notificationmanager;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final HandleNotify activity;

	BackClickListener(HandleNotify handleNotify) {
		super();
		activity = handleNotify;
	}

	public void onClick(View v) {
		activity.closeActivity();
	}
}
