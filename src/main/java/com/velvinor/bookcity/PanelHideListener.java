/*
 * Hides the borrow layout, sets borrowEnabled to false and stores false in helpOption, so the two
 * stay in agreement.
 */
package com.velvinor.bookcity;

import android.view.View;

class PanelHideListener implements View.OnClickListener {
	final shujia_new shelf;

	PanelHideListener(shujia_new bl) {
		this.shelf = bl;
	}

	public void onClick(View v) {
		shelf.borrowLayout.setVisibility(View.GONE);
		shelf.borrowEnabled=false;
		shelf.helpOption.setValue(false);
	}
}
