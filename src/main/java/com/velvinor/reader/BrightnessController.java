/*
 * Picks a table of four text presets by the screen density of whichever reader activity is open,
 * then writes a chosen preset's float and two int steps into SettingsStore as text size, line
 * space and char space. The constructor also seeds ReaderConfig.bodyTextSize from the first
 * preset, while setDefaultColors and resetDefaults write fixed values. The constructor needs
 * MuPDFActivity.instance or ReaderActivity.instance set, chosen by shujia.pdfOpening.
 */
package com.velvinor.reader;

import com.velvinor.bookcity.shujia;
import com.velvinor.reader.zlibrary.core.settings.SettingsStore;
import com.velvinor.readeriyd.ReaderConfig;
import com.miverel.mupdf.MuPDFActivity;

public class BrightnessController {
	/**
	 * Each table is indexed 0 to 3 by the setSize methods; each entry holds a text size, a
	 * line-space step and a char-space step.
	 */
	final BrightnessLevel[] presetsHuge = new BrightnessLevel[]{new BrightnessLevel(this, 30.0f, 1, 0), new BrightnessLevel(this, 37.0f, 1, 0), new BrightnessLevel(this, 43.0f, 2, 0), new BrightnessLevel(this, 62.0f, -3, 0)};
	final BrightnessLevel[] presetsLarge = new BrightnessLevel[]{new BrightnessLevel(this, 24.0f, 1, 0), new BrightnessLevel(this, 30.0f, 1, 0), new BrightnessLevel(this, 40.0f, 2, 1), new BrightnessLevel(this, 50.0f, -5, 1)};
	final BrightnessLevel[] presetsMedium = new BrightnessLevel[]{new BrightnessLevel(this, 16.0f, 3, 0), new BrightnessLevel(this, 20.0f, 3, 0), new BrightnessLevel(this, 27.0f, 3, 0), new BrightnessLevel(this, 39.0f, 0, 1)};
	final BrightnessLevel[] presetsSmall = new BrightnessLevel[]{new BrightnessLevel(this, 12.0f, 0, 0), new BrightnessLevel(this, 14.0f, 1, 0), new BrightnessLevel(this, 18.0f, 1, 0), new BrightnessLevel(this, 26.0f, 0, 0)};
	private SettingsStore settings;
	final int levelSmall = 0;
	final int levelMedium = 1;
	final int levelLarge = 2;
	final int levelHuge = 3;
	private int densityDpi;
	BrightnessLevel[] levels = null;

	public BrightnessController() {
		settings = SettingsStore.getInstance();
		if (shujia.pdfOpening) {
			densityDpi = MuPDFActivity.instance.getResources().getDisplayMetrics().densityDpi;
		} else {
			densityDpi = ReaderActivity.instance.getResources().getDisplayMetrics().densityDpi;
		}
		// Thresholds are checked from the highest down, so 480 dpi takes presetsHuge; a 240 dpi
		// screen takes presetsLarge and bodyTextSize becomes 24.
		if (densityDpi >= 320) {
			levels = presetsHuge;
		} else if (densityDpi >= 240) {
			levels = presetsLarge;
		} else if (densityDpi >= 160) {
			levels = presetsMedium;
		} else {
			levels = presetsSmall;
		}
		ReaderConfig.bodyTextSize = levels[0].brightness;
	}

	/**
	 * A level outside 0 to 3 throws ArrayIndexOutOfBoundsException; fontStep goes to line space
	 * and lineSpacing to char space through the setters below.
	 */
	private void applyLevel(int level) {
		BrightnessLevel l = levels[level];
		setBrightness(l.brightness);
		setLineSpacing(l.fontStep);
		setMargin(l.lineSpacing);
	}

	private void setBrightness(float value) {
		settings.setTextSize(value);
	}

	private void setLineSpacing(int step) {
		settings.setLineSpace(step);
	}

	private void setMargin(int size) {
		settings.setCharSpace(size);
	}

	public float getBrightness(int level) {
		return levels[level].brightness;
	}

	public void setDefaultColors() {
		ReaderConfig.footerTextSize = 45.0f;
		ReaderConfig.edgeMargin = 45.0f;
		ReaderConfig.edgeWidth = 45.0f;
		ReaderConfig.paddingTop = 92.0f;
	}

	public void setSizeHuge() {
		applyLevel(3);
	}

	public void setSizeLarge() {
		applyLevel(2);
	}

	public void setSizeMedium() {
		applyLevel(1);
	}

	public void setSizeSmall() {
		applyLevel(0);
	}

	public void resetDefaults() {
		// The cast to int drops any fraction of the default size, so 18.7 becomes 18.0.
		setBrightness((float) ((int) settings.getDefaultTextSize()));
		setLineSpacing(0);
		setMargin(0);
	}
}
