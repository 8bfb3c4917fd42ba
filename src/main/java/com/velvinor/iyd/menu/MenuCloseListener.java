/*
 * Hides the menu popup, then calls openWebBook on the menu.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class MenuCloseListener implements View.OnClickListener {
	final ReaderPopupMenu menu;

	MenuCloseListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		this.menu.hide(false);

		this.menu.openWebBook();
	}
}
