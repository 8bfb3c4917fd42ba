/*
 * Hides the soft keyboard and then closes AddNewBook on click.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CloseKeyboardClick implements View.OnClickListener {
	final AddNewBook activity;
	CloseKeyboardClick(final AddNewBook addNewBook) {activity = addNewBook;}
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from whichever view currently has focus, so the keyboard for that
		// window is dismissed before finish() runs.
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		activity.finish();
	}
}
