/*
 * A progress dialog whose onKeyDown swallows the Back key, so the dialog cannot be cancelled that
 * way. Every other key gets the default handling.
 */
package com.velvinor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

class BackBlockingProgressDialog extends ProgressDialog {

	final FileSelectedExplorer explorer;

	BackBlockingProgressDialog(FileSelectedExplorer explorer, Context context) {
		super(context);
		this.explorer = explorer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning without calling super keeps Back from starting the default cancel handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
