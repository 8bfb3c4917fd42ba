/*
 * Button handler that searches backward by passing step -1 to the activity.
 */
package com.miverel.mupdf;

import android.view.View;

class PrevSearchListener implements View.OnClickListener {
	
	final MuPDFActivity activity;
	
	PrevSearchListener(MuPDFActivity activity)
	{
		this.activity=activity;
	}

	public void onClick(View v) {
		activity.search(-1);
	}
}
