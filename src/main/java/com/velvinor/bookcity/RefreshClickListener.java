/*
 * Shows the left button helper and marks the left button and borrow view as active.
 * BookshelfSpinnerPopup's dismissal sets both back to false.
 */
package com.velvinor.bookcity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final shujia_new shelf;

	RefreshClickListener(shujia_new bl) {
		this.shelf = bl;
	}

	public void onClick(View v) {
		shelf.leftButtonHelper.show();
		shelf.setLeftButtonBackground(true);
		shelf.setBorrowVisible(true);
	}
}
