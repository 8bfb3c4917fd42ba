/*
 * Closes the menu popup when the back key or key code 82 is pressed down.
 */
package com.velvinor.iyd.menu;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
	final ReaderPopupMenu panel;

	MenuKeyListener(ReaderPopupMenu panel) {
		this.panel = panel;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case 82:
			case KeyEvent.KEYCODE_BACK:
				if (panel.menuPopup.isShowing())
					panel.hide(false);
				break;
			}
		}
		// Returns true for every event, so every key event is consumed here, including key-up
		// events and other keys.
		return true;
	}
}
