/*
 * Closes the selection popup and opens its note editor dialog for the same pageIndex.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

class NoteEditListener implements OnClickListener {
	final SelectionPopup owner;
    NoteEditListener(SelectionPopup owner) {
    	this.owner=owner;
	}

	public void onClick(View v) {
		owner.dismiss();
		owner.showNoteEditor();
	}
}
