/*
 * Holds one preset row for BrightnessController: a float text size and two int steps that
 * applyLevel writes to line space and char space.
 */
package com.velvinor.reader;

class BrightnessLevel {
	float brightness;
	int fontStep;
	final BrightnessController owner;
	int lineSpacing;

	BrightnessLevel(BrightnessController brightnessController, float brightnessValue, int fontStepValue, int lineSpacingValue) {
		owner = brightnessController;
		brightness = brightnessValue;
		fontStep = fontStepValue;
		lineSpacing = lineSpacingValue;
	}
}
