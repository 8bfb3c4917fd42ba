/*
 * Cancel button of the download prompt: closes only the prompt and reports -1, leaving the reader
 * activity open, unlike the other cancel paths.
 */
package com.miverel.mupdf;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class DismissDialogListener implements View.OnClickListener {
	
	final downloadPdfLib target;
	final CenteredDialog dialog;
	
	DismissDialogListener(downloadPdfLib target,CenteredDialog dialog)
	{
		this.target=target;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (target.listener != null) {
			target.listener.result(-1);
		}
	}

}
