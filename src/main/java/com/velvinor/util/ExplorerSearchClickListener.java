package com.velvinor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The search button applies the typed name filter to the current directory.
 */
class ExplorerSearchClickListener implements View.OnClickListener {

	final FileSelectedExplorer explorer;

	ExplorerSearchClickListener(FileSelectedExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) explorer.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(explorer.inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		explorer.setFilter(explorer.getFilterInput());
	}
}
