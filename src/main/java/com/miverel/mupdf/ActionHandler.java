package com.miverel.mupdf;

import android.content.DialogInterface;

/**
 * Closes the file chooser when its "no storage" dialog is dismissed.
 */
class ActionHandler implements DialogInterface.OnClickListener {

	final ChoosePDFActivity activity;

	ActionHandler(ChoosePDFActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
