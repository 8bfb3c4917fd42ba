/*
 * Third color button handler: it sets BookView.noteMode to 2 and marks this button as chosen by
 * painting it opaque red, while the other two turn opaque blue.
 */
package com.velvinor.iyd.menu.popup;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.readeriyd.BookView;

class ThirdColorListener implements OnClickListener {
	final ColorPickerPopup menu;

	ThirdColorListener(ColorPickerPopup menu) {
		this.menu = menu;
	}

	public void onClick(View v) {
		BookView.noteMode = 2;
		menu.firstColorButton.setBackgroundColor(0xFF0000FF);
		menu.secondColorButton.setBackgroundColor(0xFF0000FF);
		menu.thirdColorButton.setBackgroundColor(0xFFFF0000);
	}
}
