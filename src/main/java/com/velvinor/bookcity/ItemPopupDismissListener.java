/*
 * Forwards the popup window's dismiss event to ItemPopupMenu.onPopupDismissed, which has an empty
 * body.
 */
package com.velvinor.bookcity;

import android.widget.PopupWindow;

class ItemPopupDismissListener implements PopupWindow.OnDismissListener {
	final ItemPopupMenu host;

	ItemPopupDismissListener(ItemPopupMenu popupmenu) {
		host = popupmenu;
	}

	@Override
	public void onDismiss() {
		host.onPopupDismissed();
	}
}
