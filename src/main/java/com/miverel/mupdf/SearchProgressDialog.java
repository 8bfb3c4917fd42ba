package com.miverel.mupdf;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress of a text search, one step per page. It remembers being cancelled, so the delayed
 * show (ShowDialogTask) does nothing once the search has ended.
 */
class SearchProgressDialog extends ProgressDialog {
	private boolean cancelled = false;

	SearchProgressDialog(Context context) {
		super(context);
	}

	boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
		super.cancel();
	}
}
