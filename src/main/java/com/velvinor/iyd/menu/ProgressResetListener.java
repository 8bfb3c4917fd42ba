package com.velvinor.iyd.menu;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler for BrightnessMenu that sets the seek bar back to its own current progress.
 */
class ProgressResetListener implements OnClickListener {
	final BrightnessMenu owner;

	ProgressResetListener(BrightnessMenu owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// Re-applies the current progress value
		owner.brightnessSeekBar.setProgress(owner.brightnessSeekBar.getProgress());
	}
}
