package com.velvinor.util;

import android.view.View;

/**
 * The import button puts every checked book on the shelf.
 */
class ExplorerImportClickListener implements View.OnClickListener {

	final FileSelectedExplorer explorer;

	ExplorerImportClickListener(FileSelectedExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public void onClick(View v) {
		explorer.importChecked();
	}
}
