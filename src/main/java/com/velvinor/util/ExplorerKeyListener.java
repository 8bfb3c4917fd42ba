/*
 * Key listener for the explorer's text input. It hides the soft keyboard when Enter or End Call is
 * pressed and consumes those keys; every other key is left unhandled.
 */
package com.velvinor.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ExplorerKeyListener implements View.OnKeyListener {

	final FileSelectedExplorer explorer;

	ExplorerKeyListener(FileSelectedExplorer explorer) {
		this.explorer = explorer;
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// The event action is not checked, so this runs for both key down and key up.
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) explorer.getSystemService(explorer.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(explorer.inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
			InputMethodManager imm = (InputMethodManager) explorer.getSystemService(explorer.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(explorer.inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			result = true;
		}
		return result;
	}
}
