/*
 * Download prompt whose back key counts as cancelling: it reports -1 to the listener and finishes
 * the reader activity.
 */
package com.miverel.mupdf;

import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.iyd.menu.CenteredDialog;

class DownloadDialog extends CenteredDialog {
	
	final downloadPdfLib target;

	DownloadDialog(
			downloadPdfLib target,Context context, int layout,
			int theme) {
		super(context, layout, theme);
		this.target=target;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// dialogPDF stays null until a download has been confirmed, hence the null check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//告诉后面插件已取消
			if(target.dialogPDF!=null)
				target.dialogPDF.dismiss();
			if(target.listener!=null)
				target.listener.result(-1);
			if(MuPDFActivity.instance!=null)
			{
				MuPDFActivity.instance.finish();
			}
		}
		// The key still goes on to the base dialog's own handling.
		return super.onKeyDown(keyCode, event);
	}

}
