/*
 * Delete handler for the share popup: it removes the note at its pageIndex and then closes the
 * popup, without reopening the book as RemoveMarkListener does.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.reader.ReaderActivity;

class MenuRemoveMarkListener implements OnClickListener {
	final SharePopup owner;

	MenuRemoveMarkListener(SharePopup popup) {
		this.owner = popup;
	}

	public void onClick(View v) {
		ReaderActivity.readerView.removeNote(owner.pageIndex);
		owner.dismiss();
	}
}
