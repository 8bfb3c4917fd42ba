/*
 * Second color button handler: it sets BookView.noteMode to 1 and marks this button as chosen by
 * painting it opaque red, while the other two turn opaque blue.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.readeriyd.BookView;

class SecondColorListener implements OnClickListener {
	final ColorPickerPopup menu;

	SecondColorListener(ColorPickerPopup menu) {
		this.menu = menu;
	}

	public void onClick(View v) {
		BookView.noteMode = 1;
		menu.firstColorButton.setBackgroundColor(0xFF0000FF);
		menu.secondColorButton.setBackgroundColor(0xFFFF0000);
		menu.thirdColorButton.setBackgroundColor(0xFF0000FF);
	}
}
