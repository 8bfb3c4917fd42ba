/*
 * Timer task that toggles the soft keyboard for the search field from the timer's thread. Show
 * flags are 0, and HIDE_NOT_ALWAYS keeps the keyboard open if it was force-shown.
 */
package com.miverel.mupdf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

	final MuPDFActivity activity;

	ShowKeyboardTask(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.mSearchText
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
