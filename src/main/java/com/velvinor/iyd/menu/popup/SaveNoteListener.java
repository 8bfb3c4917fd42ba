/*
 * Save handler for the selection popup's note dialog: it closes the dialog, writes the typed text
 * as the remark for the popup's pageIndex, and reopens the book.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.iyd.notes.BookmarkDb;

class SaveNoteListener implements OnClickListener {
	final SelectionPopup owner;
	final CenteredDialog dialog;
	final EditText noteInput;

	SaveNoteListener(SelectionPopup popup, CenteredDialog dlg, EditText edit) {
		owner=popup;
		dialog = dlg;
		noteInput = edit;
	}

	public void onClick(View v) {
		dialog.dismiss();
		// The text is stored exactly as typed, so an empty field is passed on as an empty string.
		BookmarkDb.getInstance().updateRemark(owner.pageIndex, noteInput.getText().toString());
		ReaderActivity.readerView.reopenBook();
		
	}
}
