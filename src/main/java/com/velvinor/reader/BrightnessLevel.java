package com.velvinor.reader;

/**
 * One preset row per level: a float value plus two integer steps.
 */
class BrightnessLevel {
	float brightness;
	int fontStep;
	final BrightnessController owner;
	int lineSpacing;

	BrightnessLevel(BrightnessController brightnessController, float f, int i, int i2) {
		owner = brightnessController;
		brightness = f;
		fontStep = i;
		lineSpacing = i2;
	}
}
