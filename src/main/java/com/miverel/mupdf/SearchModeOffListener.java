/*
 * Button handler that turns search mode off through the activity.
 */
package com.miverel.mupdf;

import android.view.View;

class SearchModeOffListener implements View.OnClickListener {
	
	final MuPDFActivity activity;
	
	SearchModeOffListener(MuPDFActivity activity)
	{
		this.activity=activity;
	}
	
	public void onClick(View v) {
		activity.searchModeOff();
	}
}
