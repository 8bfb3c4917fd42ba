/*
 * Closes sousuo and hides the keyboard that was opened for its searchInput field.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CloseSearchClick implements View.OnClickListener {
	final sousuo activity;
	CloseSearchClick(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.finish();
		// finish() only schedules the close, so this handler keeps running and searchInput's
		// window token can still be read here.
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
