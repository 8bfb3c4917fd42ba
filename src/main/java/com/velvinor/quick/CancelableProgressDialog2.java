/*
 * Progress dialog that, on the back key, cancels every queued request of the given NetRequestQueue
 * and dismisses the shared static progress dialog of fufei, then lets the base dialog handle the
 * key as usual.
 */
package com.velvinor.quick;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.util.net.NetRequestQueue;

class CancelableProgressDialog2 extends ProgressDialog {
	final fufei owner;
	final NetRequestQueue netTask;

	CancelableProgressDialog2(fufei owner, Context context,
			NetRequestQueue netTask) {
		super(context);
		this.owner = owner;
		this.netTask = netTask;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mark;
		// fufei.showProgress creates this dialog as not cancelable, so back-key cancellation of
		// the network work is done here rather than by the dialog's own cancel handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			netTask.cancelAll();
			fufei.progressDialog.dismiss();
			mark = super.onKeyDown(keyCode, event);
		} else {
			mark = super.onKeyDown(keyCode, event);
		}
		return mark;
	}
}
