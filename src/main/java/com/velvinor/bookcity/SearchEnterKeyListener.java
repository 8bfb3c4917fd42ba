/*
 * Hides the soft keyboard of the sousuo screen's search input when Enter or key code 6 arrives,
 * and consumes that key. Every other key returns false, so normal handling continues.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchEnterKeyListener implements View.OnKeyListener {
	final sousuo owner;

	SearchEnterKeyListener(sousuo bl) {
		this.owner = bl;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// This matches both key down and key up, so the hide request runs twice per press. No
		// search is started here.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(owner.searchInput.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

			return true;
		}else if( keyCode == 6 ){
			((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(owner.searchInput.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

			return true;
		}

		return false;
	}
}
