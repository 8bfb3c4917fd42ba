/*
 * Reads and sets the window brightness of the open reader, chosen by shujia.pdfOpening, on a 0 to
 * 100 scale, and saves each value set to SettingsStore.
 */
package com.velvinor.reader;

import android.view.WindowManager;

import com.velvinor.bookcity.shujia;
import com.velvinor.reader.zlibrary.core.settings.SettingsStore;
import com.miverel.mupdf.MuPDFActivity;

public class ScreenBrightness {
	public static float minBrightness = 10.0f;
	public static SettingsStore settings = SettingsStore.getInstance();

	public static int getBrightness() {
		int brightness;
		if (shujia.pdfOpening) {
			brightness = (int) (MuPDFActivity.instance.getWindow().getAttributes().screenBrightness * 100.0f);
		} else {
			brightness = (int) (ReaderActivity.instance.getWindow().getAttributes().screenBrightness * 100.0f);
		}
		// The window holds 0 to 1, so 0.437 reads as 43; a negative value, the platform's
		// no-override setting, reads as 50.
		return brightness < 0 ? 50 : brightness;
	}

	public static void setBrightness(float brightness) {
		// Clamped to minBrightness through 100: 5 becomes 10, 150 becomes 100.
		if (brightness < minBrightness) {
			brightness = minBrightness;
		} else if (brightness > 100.0f) {
			brightness = 100.0f;
		}
		WindowManager.LayoutParams attr;
		if (shujia.pdfOpening) {
			attr = MuPDFActivity.instance.getWindow().getAttributes();
			attr.screenBrightness = brightness / 100.0f;
			MuPDFActivity.instance.getWindow().setAttributes(attr);
		} else {
			attr = ReaderActivity.instance.getWindow().getAttributes();
			attr.screenBrightness = brightness / 100.0f;
			ReaderActivity.instance.getWindow().setAttributes(attr);
		}
		// Saved truncated, so 55.9 sets the window to 0.559 but stores 55.
		settings.setBrightness((int) brightness);
	}
}
