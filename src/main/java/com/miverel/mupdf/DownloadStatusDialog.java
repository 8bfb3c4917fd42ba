/*
 * Status dialog shown during the download. Its back key works like the close button: it cancels
 * requests, closes itself, reports -1 and finishes the reader activity.
 */
package com.miverel.mupdf;

import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.iyd.menu.CenteredDialog;

class DownloadStatusDialog extends CenteredDialog {
	
	final downloadPdfLib target;

	DownloadStatusDialog(
			downloadPdfLib target,Context context, int layout,
			int theme) {
		super(context, layout, theme);
		this.target=target;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			target.mynet.cancelAll();
			target.dialogPDF.dismiss();
			// 告诉后面插件已取消
			if (target.listener != null)
				target.listener.result(-1);
			if (MuPDFActivity.instance != null) {
				MuPDFActivity.instance.finish();
			}
		}
		// The key then goes on to the base dialog's own handling.
		return super.onKeyDown(keyCode, event);
	}

}
