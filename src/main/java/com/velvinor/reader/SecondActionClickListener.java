/*
 * Forwards a click to the shared reader view's second action, reached through the static
 * ReaderActivity.readerView field.
 */
package com.velvinor.reader;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	SecondActionClickListener(ReaderActivity outer) {
		this.activity = outer;
	}
	
	public void onClick(View v) {
		ReaderActivity.readerView.performSecondAction(true);
	}
}
