/*
 * Stop button of downloadDialog: it closes the dialog with finishWithResult(false), matching the
 * cancel button's result.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class DownloadStopListener implements OnClickListener {

	final downloadDialog dialog;
	
	DownloadStopListener(downloadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.finishWithResult(false);
	}
}
