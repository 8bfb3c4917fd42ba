/*
 * Reset handler for the color picker: it sets BookView.noteMode back to 0, the same value the
 * first color button sets, and closes the picker.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.readeriyd.BookView;

class ColorResetListener implements OnClickListener {
	final ColorPickerPopup menu;

	ColorResetListener(ColorPickerPopup menu) {
		this.menu = menu;
	}

	public void onClick(View v) {
		BookView.noteMode = 0;
		menu.dismiss();
	}
}
