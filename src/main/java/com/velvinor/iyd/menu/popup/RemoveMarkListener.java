/*
 * Delete handler for the selection popup: it removes the note at its pageIndex, closes the popup,
 * then reopens the book in the reader view.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.reader.ReaderActivity;

class RemoveMarkListener implements OnClickListener {
	final SelectionPopup owner;
    RemoveMarkListener(SelectionPopup owner) {
    	this.owner=owner;
	}

	public void onClick(View v) {
		ReaderActivity.readerView.removeNote(owner.pageIndex);
		owner.dismiss();
		ReaderActivity.readerView.reopenBook();
	}
}
