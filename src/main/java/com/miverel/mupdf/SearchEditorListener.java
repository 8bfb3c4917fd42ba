/*
 * Starts a forward search when the keyboard sends its Done action from the search field.
 */
package com.miverel.mupdf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
	
	final MuPDFActivity activity;
	
	SearchEditorListener(MuPDFActivity activity)
	{
		this.activity=activity;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE)
			activity.search(1);
		// Returning false also lets the default handling process the action.
		return false;
	}
}
