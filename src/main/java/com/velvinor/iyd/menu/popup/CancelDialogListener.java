/*
 * Cancel-button handler for the note dialog built by SelectionPopup.showNoteEditor; it closes the
 * dialog without saving anything.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.iyd.menu.CenteredDialog;

class CancelDialogListener implements OnClickListener {
	final SelectionPopup owner;
	final CenteredDialog dialog;

	CancelDialogListener(SelectionPopup popup, CenteredDialog dlg) {
		owner=popup;
		dialog = dlg;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
