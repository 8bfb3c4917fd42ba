/*
 * Hides the soft keyboard for inputText when the field gets the Enter key or key code 6, and
 * consumes those keys so the field never handles them itself. Any other key returns false and
 * passes through to the view.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class EnterKeyListener implements View.OnKeyListener {
	private final EditText inputText;
	final sousuoTestCode activity;
	EnterKeyListener(final sousuoTestCode code, final EditText text) {activity = code; inputText = text;}
	@Override
	public boolean onKey(View view, int key, KeyEvent event) {
		boolean ret = false;
		// The key action is not checked, so both the down and the up event of the same key run
		// this branch.
		if (key == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			ret = true;
		}
		else if(key == 6){
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			ret = true;
		}
		return ret;
	}
}
