/*
 * Turns user drags on the brightness slider into a screen brightness. It then re-derives the
 * slider position and label from the stored value, so both reflect what was actually applied.
 */
package com.velvinor.iyd.menu;

import android.widget.SeekBar;
import android.widget.TextView;

import com.velvinor.reader.ScreenBrightness;
import com.velvinor.util.XSeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderPopupMenu menu;
	final float brightnessStep;
	final XSeekBar brightnessSeekBar;
	final TextView brightnessLabel;

	BrightnessSeekListener(ReaderPopupMenu menu, float brightnessStep,
			XSeekBar brightnessSeekBar, TextView brightnessLabel) {
		this.menu = menu;
		this.brightnessStep = brightnessStep;
		this.brightnessSeekBar = brightnessSeekBar;
		this.brightnessLabel = brightnessLabel;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The setProgress call below fires this method again with fromUser false; this guard makes
		// that second call do nothing.
		if (fromUser) {
			// Brightness is minBrightness plus progress divided by step, e.g. min 10, step 2, progress
			// 20 gives 20.
			float newBrightness = ScreenBrightness.minBrightness+(progress / this.brightnessStep)
					;
			ScreenBrightness.setBrightness(newBrightness);
			// Inverse of the mapping above, (brightness - minBrightness) * brightnessStep, read
			// back from the display settings rather than from the drag.
			this.brightnessSeekBar.setProgress((int) ((this.menu.displaySettings
					.getBrightness() - ScreenBrightness.minBrightness) * this.brightnessStep));
			this.brightnessLabel.setText("当前亮度："
					+ ScreenBrightness.getBrightness());
		}
	}
}
