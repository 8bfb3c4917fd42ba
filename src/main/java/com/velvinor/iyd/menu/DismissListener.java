/*
 * Dismiss callback for the reader menu popup; it takes no action when the popup closes.
 */
package com.velvinor.iyd.menu;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
	DismissListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onDismiss() {
	}

	final ReaderMenuPopup menu;
}
