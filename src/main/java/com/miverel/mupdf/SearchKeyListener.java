/*
 * Starts a forward search when Enter is pressed in the search field.
 */
package com.miverel.mupdf;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
	
	final MuPDFActivity activity;
	
	SearchKeyListener(MuPDFActivity activity)
	{
		this.activity=activity;
	}
	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down event counts, so one press runs one search rather than two.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_ENTER)
			activity.search(1);
		// false lets the key go on to normal handling.
		return false;
	}
}
