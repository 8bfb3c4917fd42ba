/*
 * Key listener that closes the reader menu popup when Back is pressed down, and reports every key
 * event it receives as consumed.
 */
package com.velvinor.iyd.menu;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	BackKeyListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.menu.dismissPopup();
				break;
			}
		}

		return true;
	}

	final ReaderMenuPopup menu;
}
