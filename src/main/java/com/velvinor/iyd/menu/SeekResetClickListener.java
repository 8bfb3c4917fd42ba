package com.velvinor.iyd.menu;

import android.view.View;

class SeekResetClickListener implements View.OnClickListener {
	final BrightnessMenu panel;

	SeekResetClickListener(BrightnessMenu panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// Re-applies the current progress, so the bar value itself does not change.
		this.panel.brightnessSeekBar.setProgress(this.panel.brightnessSeekBar
				.getProgress());
	}
}
