package com.velvinor.reader;

import android.view.View;

class MenuHideListener implements View.OnClickListener {
	final ReaderActivity activity;

	MenuHideListener(ReaderActivity outer) {
		this.activity = outer;
	}

	/**
	 * Hides the menu, then also hides menuLayout directly.
	 */
	public void onClick(View v) {
		activity.hideMenu();
		activity.menuLayout.setVisibility(View.GONE);
	}
}
