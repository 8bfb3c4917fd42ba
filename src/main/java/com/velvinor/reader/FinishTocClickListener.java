package com.velvinor.reader;

import android.view.View;

/**
 * The back button of the contents screen.
 */
class FinishTocClickListener implements View.OnClickListener {
	final TOCActivity activity;

	FinishTocClickListener(TOCActivity tOCActivity) {
		activity = tOCActivity;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
