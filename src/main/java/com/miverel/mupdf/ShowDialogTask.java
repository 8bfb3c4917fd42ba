/*
 * Shows the search progress dialog unless the search has already cancelled it.
 */
package com.miverel.mupdf;

class ShowDialogTask implements Runnable {

	
	final SearchTask searchTask;
	
	ShowDialogTask(SearchTask searchTask)
	{
		this.searchTask=searchTask;
	}
	
	public void run() {
		if (!searchTask.progress.isCancelled())
			searchTask.progress.show();
	}
}
