/*
 * Dismisses the dialog whichever button was pressed; the stored sousuo reference is never read.
 */
package com.velvinor.bookcity;

import android.content.DialogInterface;

class DismissDialogListenerA implements DialogInterface.OnClickListener {
	final sousuo activity;
	DismissDialogListenerA(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
