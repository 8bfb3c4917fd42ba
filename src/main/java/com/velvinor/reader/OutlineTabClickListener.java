package com.velvinor.reader;

import android.view.View;

class OutlineTabClickListener implements View.OnClickListener {
	final TOCActivity activity;

	OutlineTabClickListener(TOCActivity tOCActivity) {
		activity = tOCActivity;
	}

	public void onClick(View view) {
		activity.showOutline();
	}
}
