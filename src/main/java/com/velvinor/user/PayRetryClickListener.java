/*
 * Retry handler for the Pay screen. It hides the retry button first, then asks the activity to
 * fetch the pay item list again through requestPayList.
 */
package com.velvinor.user;

import android.view.View;
import android.view.View.OnClickListener;

class PayRetryClickListener implements OnClickListener {
	final Pay payActivity;

	PayRetryClickListener(Pay payactivity) {
		super();
		payActivity = payactivity;
	}

	@Override
	public void onClick(View arg0) {
		payActivity.retryButton.setVisibility(View.GONE);
		payActivity.requestPayList();
	}
}
