/*
 * Stops the running search when the search progress dialog is cancelled, for example with the back
 * key.
 */
package com.miverel.mupdf;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnCancelListener {

	final MuPDFActivity activity;

	SearchCancelListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.killSearch();
	}
}
