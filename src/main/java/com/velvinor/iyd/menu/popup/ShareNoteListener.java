/*
 * Closes the share popup, then shares the text and remark at the popup's own pageIndex through
 * shareNote.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

class ShareNoteListener implements OnClickListener {
	final SharePopup owner;
    ShareNoteListener(SharePopup owner) {
    	this.owner=owner;
	}

	public void onClick(View v) {
		owner.dismiss();
		owner.shareNote(owner.pageIndex);
		
	}
}
