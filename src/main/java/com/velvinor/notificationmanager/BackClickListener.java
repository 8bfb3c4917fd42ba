package com.velvinor.notificationmanager;

import android.view.View;

/**
 * Closes HandleNotify; initViews hides this button.
 */
class BackClickListener implements View.OnClickListener {
	final HandleNotify activity;

	BackClickListener(HandleNotify paramHandleNotify) {
		super();
		activity = paramHandleNotify;
	}

	public void onClick(View paramView) {
		activity.closeActivity();
	}
}
