/*
 * Dismisses the given dialog on click. The stored shelf reference is never read by this listener.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class DialogCloseListener implements View.OnClickListener {
	final shujia_new shelf;
	final CenteredDialog dialog;

	DialogCloseListener(shujia_new bl, CenteredDialog dialog) {
		this.shelf = bl;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
