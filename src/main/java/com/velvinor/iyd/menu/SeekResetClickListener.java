/*
 * Sets the font size slider's progress to the value it already holds.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class SeekResetClickListener implements View.OnClickListener {
	final ReaderPopupMenu panel;

	SeekResetClickListener(ReaderPopupMenu panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		this.panel.seekBar.setProgress(this.panel.seekBar
				.getProgress());
	}
}
