/*
 * Checks the typed password against the document. A match builds the reader UI from the saved
 * state; a miss opens the password prompt again.
 */
package com.miverel.mupdf;

import android.content.DialogInterface;
import android.os.Bundle;

class PasswordDialogListener implements DialogInterface.OnClickListener {	

	final MuPDFActivity activity;
	final Bundle bundle;
	
	PasswordDialogListener(MuPDFActivity activity,Bundle bundle)
	{
		this.activity=activity;
		this.bundle=bundle;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if (MuPDFActivity.core.authenticatePassword(activity.mPasswordView.getText().toString()))
			activity.createUI(bundle);
		else
			activity.requestPassword(bundle);
	}
}
