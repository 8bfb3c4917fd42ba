/*
 * Positive-button handler for fufei.showConfirmDialog: it finishes the activity with the result
 * "true" and then dismisses the shared static dialog.
 */
package com.velvinor.quick;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final fufei activity;

	DialogOkListener(fufei activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishWithResult("true");
		fufei.dialog.dismiss();
	}
}
