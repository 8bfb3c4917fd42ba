/*
 * Drives the custom font size slider: while dragging it shows the size for each position, and on
 * release it applies that size and refreshes the reader.
 */
package com.velvinor.iyd.menu;

import android.util.DisplayMetrics;
import android.widget.SeekBar;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderPopupMenu menu;

	FontSizeSeekListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.menu.pageLabel.setText(String.valueOf(this.menu
				.valueFromPosition(progress)));
		// Remembered so that onStopTrackingTouch applies the last position seen.
		this.menu.initialPosition = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Densities at or above high and at or below medium each get their own page turn setting;
		// densities between the two change neither.
		if (this.menu.screenDensity >= DisplayMetrics.DENSITY_HIGH) {
			this.menu.setPageTurn(0);
			this.menu.setPageOrientation(0);
		}

		if (this.menu.screenDensity <= DisplayMetrics.DENSITY_MEDIUM) {
			this.menu.setPageTurn(3);
			this.menu.setPageOrientation(0);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.menu.setTextScale(this.menu
				.valueFromPosition(this.menu.initialPosition));
		this.menu.hidden = true;
		this.menu.refreshReader();
	}
}
