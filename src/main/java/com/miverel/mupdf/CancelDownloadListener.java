/*
 * Close button of the download status dialog: stops queued requests, closes the dialog and the
 * MuPDFActivity instance if one exists, then reports -1 to the listener.
 */
package com.miverel.mupdf;

import android.view.View;

class CancelDownloadListener implements View.OnClickListener {

	final downloadPdfLib target;

	CancelDownloadListener(downloadPdfLib target) {
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		target.mynet.cancelAll();
		target.dialogPDF.dismiss();
		if (MuPDFActivity.instance != null)
			MuPDFActivity.instance.finish();
		// 告诉后面插件已取消
		if (target.listener != null)
			target.listener.result(-1);
	}
}
