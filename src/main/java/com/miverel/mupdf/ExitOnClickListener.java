/*
 * Dialog button handler that finishes the reader activity, whichever button was pressed.
 */
package com.miverel.mupdf;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
	
	final MuPDFActivity activity;
	
	ExitOnClickListener(MuPDFActivity activity)
	{
		this.activity=activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
