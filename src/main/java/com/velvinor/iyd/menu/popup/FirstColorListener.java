/*
 * First color button handler: it sets BookView.noteMode to 0 and marks this button as chosen by
 * painting it opaque red, while the other two turn opaque blue.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.readeriyd.BookView;

class FirstColorListener implements OnClickListener {
	final ColorPickerPopup menu;

	FirstColorListener(ColorPickerPopup menu) {
		this.menu = menu;
	}

	public void onClick(View v) {
		BookView.noteMode = 0;
		menu.firstColorButton.setBackgroundColor(0xFFFF0000);
		menu.secondColorButton.setBackgroundColor(0xFF0000FF);
		menu.thirdColorButton.setBackgroundColor(0xFF0000FF);
	}
}
