/*
 * Flips the tint flag of the current slot, saves it, and redraws the page background when that
 * slot uses a picture.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.ReaderTheme;
import com.velvinor.readeriyd.ReaderConfig;

class TintToggleListener implements OnClickListener {
	final BackgroundStylePopup menuRef;
	final Button button;
	TintToggleListener(BackgroundStylePopup menu, Button aToggleButton) {
		menuRef = menu;
		button = aToggleButton;
	}
	/**
	 * The flag and drawable change and are saved first; only a slot with isPicBg set is redrawn,
	 * by decoding bgPicPath with the new flag.
	 */
	public void onClick(View v) {
		menuRef.tintEnabled = !menuRef.tintEnabled;
		button.setBackgroundResource(
			menuRef.tintEnabled ? R.drawable.rouhua_on : R.drawable.rouhua_off
		);
		menuRef.tintPreference.setValue(menuRef.tintEnabled);
		SharedPreferences sp = ReaderActivity.instance.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
		boolean isPic=sp.getBoolean("isPicBg"+BackgroundStylePopup.currentStyleIndex,false);
		if(isPic){
			Bitmap backgroundBitmap = ReaderTheme.decodeThemeBitmap(ReaderActivity.instance,BackgroundStylePopup.bgPicPath,menuRef.tintEnabled);
			// On a null decode the old background stays and nothing reloads; otherwise the marker
			// colour becomes opaque white and the pages reload.
			if (backgroundBitmap != null) {
				ReaderConfig.defaultBitmap = backgroundBitmap;
				ReaderConfig.markerColor = 0xFFFFFFFF;
				ReaderActivity.readerView.reloadPages(true);
				ReaderActivity.readerView.postInvalidate();
			}
		}
	}
}
