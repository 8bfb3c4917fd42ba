/*
 * Click handler that only dismisses its dialog. The stored shelf is never read here.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class DialogDismissListener implements View.OnClickListener {
	final shujia_new shelf;
	final CenteredDialog dialog;

	DialogDismissListener(shujia_new bl, CenteredDialog d) {
		this.shelf = bl;
		this.dialog = d;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
