/*
 * Closes the shared TOC dialog without acting on the selected row.
 */
package com.velvinor.reader;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final TOCActivity activity;

	DismissClickListener(TOCActivity tOCActivity) {
		activity = tOCActivity;
	}

	public void onClick(View view) {
		activity.dialog.dismiss();
	}
}
