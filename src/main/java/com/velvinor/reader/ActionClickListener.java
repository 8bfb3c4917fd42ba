/*
 * Forwards a click to the shared reader view's primary action, reached through the static
 * ReaderActivity.readerView field rather than the stored activity.
 */
package com.velvinor.reader;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	ActionClickListener(ReaderActivity outer) {
		this.activity = outer;
	}
	
	public void onClick(View v) {
		ReaderActivity.readerView.performAction(true);
	}
}
