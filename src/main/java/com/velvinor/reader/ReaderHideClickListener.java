/*
 * Hides the reader's menu through hideMenu, then sets the activity's menuBar to GONE.
 */
package com.velvinor.reader;

import android.view.View;

class ReaderHideClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	ReaderHideClickListener(ReaderActivity activity2) {
		activity = activity2;
	}

	public void onClick(View view) {
		activity.hideMenu();
		activity.menuBar.setVisibility(View.GONE);
	}
}
