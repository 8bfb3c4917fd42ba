/*
 * Dialog button handler that closes the reader activity, ignoring which button fired.
 */
package com.miverel.mupdf;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	
	final MuPDFActivity activity;
	
	FinishOnClickListener(MuPDFActivity activity)
	{
		this.activity=activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
