/*
 * Cancel button of downloadDialog: it closes the dialog through finishWithResult(false), the same
 * result the stop button gives.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class DownloadCancelListener implements OnClickListener {

	final downloadDialog dialog;
	
	DownloadCancelListener(downloadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.finishWithResult(false);
	}
}
