/*
 * Shows the rank helper and marks the rank button and borrow view as active. BookshelfGridPopup's
 * dismissal sets both back to false.
 */
package com.velvinor.bookcity;

import android.view.View;

class ShelfRefreshListener implements View.OnClickListener {
		final shujia_new shelf;
	
		ShelfRefreshListener(shujia_new bl) {
			this.shelf = bl;
		}
	
		public void onClick(View v) {
			shelf.rankHelper.show();
			shelf.setRankButtonBackground(true);
			shelf.setBorrowVisible(true);
		}
	}
