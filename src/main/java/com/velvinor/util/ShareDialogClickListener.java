package com.velvinor.util;

import android.view.View;

/**
 * The cancel button closes the target list.
 */
class ShareDialogClickListener implements View.OnClickListener {

	final ShareDialog dialog;

	ShareDialogClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.finish();
	}
}
