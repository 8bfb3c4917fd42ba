/*
 * Closes the share popup and opens its note editor for the same pageIndex; saving there goes
 * through MenuSaveNoteListener.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

class ShareNoteEditListener implements OnClickListener {
	final SharePopup owner;
    ShareNoteEditListener(SharePopup owner) {
    	this.owner=owner;
	}

	public void onClick(View v) {
		owner.dismiss();
		owner.showNoteEditor();	
	}
}
