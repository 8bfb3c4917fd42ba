/*
 * Resume button of downloadDialog: it closes the dialog through finishWithResult(true), the same
 * result the start button gives.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class DownloadResumeListener implements OnClickListener {

	final downloadDialog dialog;
	
	DownloadResumeListener(downloadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.finishWithResult(true);
	}
}
