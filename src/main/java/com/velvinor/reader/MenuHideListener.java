package com.velvinor.reader;

import android.view.View;

class MenuHideListener implements View.OnClickListener {
	final ReaderActivity activity;

	MenuHideListener(ReaderActivity outer) {
		this.activity = outer;
	}

	/**
	 * Closes the menu, then also hides menuLayout directly.
	 */
	public void onClick(View v) {
		activity.closeMenu();
		activity.menuLayout.setVisibility(View.GONE);
	}
}
