/*
 * Passes the popup's dismiss event on to the owning GridPopup's onDismissed hook.
 */
package com.velvinor.bookcity;

import android.widget.PopupWindow;

class GridPopupDismissListener implements PopupWindow.OnDismissListener {

	final GridPopup owner;
	GridPopupDismissListener(GridPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss() {
		owner.onDismissed();
	}
}
