/*
 * Cancel-button handler for the note dialog opened from SharePopup.showNoteEditor; it closes the
 * dialog and saves nothing.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.iyd.menu.CenteredDialog;

class MenuCancelListener implements OnClickListener {
	final SharePopup owner;
	final CenteredDialog dialog;

	MenuCancelListener(SharePopup popup, CenteredDialog m) {
		owner = popup;
		dialog = m;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
