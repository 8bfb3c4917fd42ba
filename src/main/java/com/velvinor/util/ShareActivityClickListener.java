package com.velvinor.util;

import android.view.View;

/**
 * "立即推荐" hands the text on to ShareDialog.
 */
class ShareActivityClickListener implements View.OnClickListener {

	final ShareActivity activity;

	ShareActivityClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.launchShareDialog();
	}
}
