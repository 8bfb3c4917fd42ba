/*
 * Opens the options menu on long press through ReaderActivity.instance rather than the stored
 * activity, and consumes the press by returning true.
 */
package com.velvinor.reader;

import android.view.View;

class ReaderLongClickListener implements View.OnLongClickListener {
	final ReaderActivity activity;

	ReaderLongClickListener(ReaderActivity activity2) {
		activity = activity2;
	}

	public boolean onLongClick(View view) {
		ReaderActivity.instance.showOptionsMenu();
		return true;
	}
}
