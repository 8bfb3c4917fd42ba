/*
 * Click handler that finishes the given PopuEndDialog whenever the view it is attached to is
 * clicked.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	DialogCloseListener(PopuEndDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.finish();
	}

	final PopuEndDialog dialog;
}
