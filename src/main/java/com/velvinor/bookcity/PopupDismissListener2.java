package com.velvinor.bookcity;

import android.widget.PopupWindow;

/**
 * Forwards dismissal to the host menu's onPopupDismissed.
 */
class PopupDismissListener2 implements PopupWindow.OnDismissListener {
	final ItemPopupMenu host;

	PopupDismissListener2(ItemPopupMenu popupmenu) {
		host = popupmenu;
	}

	@Override
	public void onDismiss() {
		host.onPopupDismissed();
	}
}
