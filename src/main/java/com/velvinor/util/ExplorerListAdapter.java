/*
 * Checkable list adapter that turns explorer row clicks into navigation or import, based on each
 * row's cxy_type. 0 moves up a directory, 1 imports the book at cxy_path, and 2 opens the row's
 * directory. The import button is enabled only while at least one row is checked. Navigation goes
 * through FileSelectedExplorer's static currentPath, which this class updates before each
 * openDirectory call.
 */
package com.velvinor.util;

import android.content.Context;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

class ExplorerListAdapter extends CheckableListAdapter {

	final FileSelectedExplorer explorer;

	ExplorerListAdapter(FileSelectedExplorer explorer, Context context, List data) {
		super(context, data);
		this.explorer = explorer;
	}

	@Override
	public void onRowClicked(int position) {
		Map map = explorer.fileAdapter.getItemData(position);
		int code = ((Integer) map.get("cxy_type")).intValue();
		if (code == 0) {
			// Any path longer than "/" moves to its parent; the root stays "/".
			if (FileSelectedExplorer.currentPath.length() > 1)
				FileSelectedExplorer.currentPath = explorer.getParentPath(FileSelectedExplorer.currentPath);
			else
				FileSelectedExplorer.currentPath = "/";
			explorer.openDirectory(FileSelectedExplorer.currentPath);
		} else if (code == 1) {
			String bookFile = (String) map.get("cxy_path");
			// An already imported file and a successful import show different toasts; a failed
			// import shows nothing.
			if (explorer.isImported(bookFile)) {
				Toast.makeText(explorer, "\u5df2\u7ecf\u5b58\u5728", Toast.LENGTH_SHORT).show();
			} else if (explorer.importBook(bookFile)) {
				Toast.makeText(explorer, "\u5bfc\u5165\u6210\u529f", Toast.LENGTH_SHORT).show();
			}
		} else if (code == 2) {
			String bookFile = (String) map.get("cxy_path");
			// Paths ending in ".iyd" are ignored. Other rows navigate through explorer.filePaths
			// at the same position, so that array must stay index-aligned with the adapter data.
			if (!bookFile.endsWith(".iyd")) {
				FileSelectedExplorer.currentPath = explorer.filePaths[position];
				explorer.openDirectory(FileSelectedExplorer.currentPath);
			}
		}
	}

	@Override
	public void onSelectedCountChanged(int selectedCount) {
		if (explorer.importButton != null) {
			explorer.importButton.setEnabled(selectedCount > 0);
		}
	}

}
