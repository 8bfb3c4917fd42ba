/*
 * Click handler that closes the reader menu popup through dismissPopup, which ignores a popup that
 * is already hidden.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class CloseMenuListener implements View.OnClickListener {
	CloseMenuListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.dismissPopup();
	}

	final ReaderMenuPopup menu;
}
