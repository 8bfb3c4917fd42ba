/*
 * Save handler for the share popup's note dialog: it closes the dialog, stores the typed text as
 * the remark for the popup's pageIndex, then reloads and redraws the pages.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.iyd.notes.BookmarkDb;

class MenuSaveNoteListener implements OnClickListener {
	final SharePopup owner;
	final CenteredDialog dialog;
	final EditText noteInput;

	MenuSaveNoteListener(SharePopup popup, CenteredDialog m, EditText e) {
		owner = popup;
		dialog = m;
		noteInput = e;
	}

	public void onClick(View v) {
		dialog.dismiss();
		BookmarkDb.getInstance().updateRemark(owner.pageIndex,
				noteInput.getText().toString());
		// The pages are reloaded here instead of the book being reopened, unlike in
		// SaveNoteListener.
		ReaderActivity.readerView.reloadPages(true);
		ReaderActivity.readerView.postInvalidate();
	}
}
