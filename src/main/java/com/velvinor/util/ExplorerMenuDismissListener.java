package com.velvinor.util;

import android.content.DialogInterface;

/**
 * When the options menu closes, the current directory is read again with the chosen types.
 */
class ExplorerMenuDismissListener implements DialogInterface.OnDismissListener {

	final FileSelectedExplorer explorer;

	ExplorerMenuDismissListener(FileSelectedExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		explorer.openDirectory(FileSelectedExplorer.currentPath);
	}
}
