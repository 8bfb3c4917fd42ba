package com.velvinor.iyd.menu;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler for the reader menu that sets its seek bar back to its own current progress.
 */
class ProgressResetListener implements OnClickListener {
	final ReaderPopupMenu owner;

	ProgressResetListener(ReaderPopupMenu owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// Re-applies the current progress value
		owner.seekBar.setProgress(owner.seekBar.getProgress());
	}
}
