/*
 * Key listener for the serial number field that hides the soft keyboard when Enter is pressed.
 */
package com.velvinor.user;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

class PayConfirmSerialKeyListener implements View.OnKeyListener {

	final Pay_easyown_confirm activity;
	PayConfirmSerialKeyListener(Pay_easyown_confirm pay_easyown_confirm) {
		activity = pay_easyown_confirm;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true consumes both Enter events. Flag 2 is HIDE_NOT_ALWAYS, and other keys
		// return false so typing proceeds.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			((InputMethodManager) (activity)
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							activity.serialNumberField
									.getWindowToken(), 2);
			return true;
		}
		return false;
	}

}
