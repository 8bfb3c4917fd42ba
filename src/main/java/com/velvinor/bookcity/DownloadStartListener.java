/*
 * Start button of downloadDialog: it closes the dialog with finishWithResult(true), the same
 * result the resume button returns.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class DownloadStartListener implements OnClickListener {

	final downloadDialog dialog;
	
	DownloadStartListener(downloadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.finishWithResult(true);
	}
}
