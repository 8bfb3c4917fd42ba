/*
 * Lowers screen brightness by a fixed 10 per click, then syncs the label and the slider.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.widget.TextView;

import com.velvinor.reader.ScreenBrightness;
import com.velvinor.util.XSeekBar;

class BrightnessDecreaseListener implements View.OnClickListener {
	final ReaderPopupMenu menu;
	final TextView brightnessLabel;
	final XSeekBar brightnessSeekBar;
	final float brightnessStep;

	BrightnessDecreaseListener(ReaderPopupMenu menu, TextView brightnessLabel,
			XSeekBar brightnessSeekBar, float brightnessStep) {
		this.menu = menu;
		this.brightnessLabel = brightnessLabel;
		this.brightnessSeekBar = brightnessSeekBar;
		this.brightnessStep = brightnessStep;
	}

	@Override
	public void onClick(View arg0) {
		// The step is always 10, independent of brightnessStep, which only scales the slider
		// position.
		ScreenBrightness
				.setBrightness(ScreenBrightness.getBrightness() - (10));
		this.brightnessLabel.setText("当前亮度："
				+ ScreenBrightness.getBrightness());
		// Slider position is (brightness - minBrightness) * brightnessStep, read from the menu's
		// display settings; e.g. brightness 40, minimum 10 and step 2 give progress 60.
		this.brightnessSeekBar.setProgress((int) ((this.menu.displaySettings
				.getBrightness() - ScreenBrightness.minBrightness) * this.brightnessStep));

	}
}
