/*
 * Button handler that starts a forward search by passing step 1 to the activity.
 */
package com.miverel.mupdf;

import android.view.View;

class NextSearchListener implements View.OnClickListener {

	final MuPDFActivity activity;

	NextSearchListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.search(1);
	}
}
