/*
 * Closes the selection popup and shares the page text and remark at its pageIndex through
 * SharePopup.shareNote.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

class ShareListener implements OnClickListener {
	final SelectionPopup owner;
    ShareListener(SelectionPopup owner) {
    	this.owner=owner;
	}

	public void onClick(View v) {
		owner.dismiss();
		SharePopup.getInstance().shareNote(owner.pageIndex);
	}
}
