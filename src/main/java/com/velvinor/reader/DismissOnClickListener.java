/*
 * Hides the activity's tip view when the registered view is clicked.
 */
package com.velvinor.reader;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
	final ReaderActivity activity;
	
	DismissOnClickListener(ReaderActivity outer) {
		this.activity = outer;
	}
	
	public void onClick(View v) {
		activity.tipView.setVisibility(View.GONE);
	}
}
