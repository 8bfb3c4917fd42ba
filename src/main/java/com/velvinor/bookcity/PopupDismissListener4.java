package com.velvinor.bookcity;

import android.widget.PopupWindow;

/**
 * Passes dismissal on to the owner's onDismissed hook.
 */
class PopupDismissListener4 implements PopupWindow.OnDismissListener {

	final GridPopup owner;
	PopupDismissListener4(GridPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss() {
		owner.onDismissed();
	}
}
