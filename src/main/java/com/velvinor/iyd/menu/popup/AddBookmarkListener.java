/*
 * Click handler for a selection-popup icon. It closes the popup, opens the book at the Bookmark
 * the reader view returns for the popup's pageIndex, reapplies the custom style, and then
 * refreshes and redraws the pages.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.ReaderOverlay;
import com.velvinor.readeriyd.Bookmark;

class AddBookmarkListener implements OnClickListener {
	final SelectionPopup owner;
	AddBookmarkListener(SelectionPopup selectionPopup) {
		this.owner=selectionPopup;
	}

	public void onClick(View v) {
		owner.dismiss();
	   // pageIndex can still be read after dismiss, because dismiss only closes the window.
	   Bookmark note = ReaderActivity.readerView.getNoteAt(owner.pageIndex);
	   
       ReaderActivity.readerView.openBook(note);
       ReaderOverlay.getInstance().loadCustomStyle();
       ReaderActivity.instance.refreshDisplay();
       ReaderActivity.readerView.reloadPages(true);
       ReaderActivity.readerView.postInvalidate();

	}
}
