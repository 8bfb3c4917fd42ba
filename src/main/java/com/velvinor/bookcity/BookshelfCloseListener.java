/*
 * Closes the shelf's panel and hides its overlay. If the panel is null or already closed, the
 * click does nothing.
 */
package com.velvinor.bookcity;

import android.view.View;

class BookshelfCloseListener implements View.OnClickListener {
	final shujia_new shelf;

	BookshelfCloseListener(shujia_new bl) {
		this.shelf = bl;
	}

	public void onClick(View v) {
		if (shelf.panel != null && shelf.panel.isOpened()) {
			shelf.panel.setOpen(false, true);
			shelf.overlayLayout.setVisibility(View.GONE);
		}
	}
}
