/*
 * Stores the long-pressed row position in the explorer's longClickPosition. It returns false, so
 * the long click is not consumed and the list's further long-click handling can still run.
 */
package com.velvinor.util;

import android.view.View;
import android.widget.AdapterView;

class ExplorerItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final FileSelectedExplorer explorer;

	ExplorerItemLongClickListener(FileSelectedExplorer explorer) {
		this.explorer = explorer;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		explorer.longClickPosition = position;
		return false;
	}
}
