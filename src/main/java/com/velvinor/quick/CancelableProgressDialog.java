/*
 * Progress dialog whose back key cancels all requests on the given queue, then dismisses the
 * dialog stored in ProgressDialogHelper.
 */
package com.velvinor.quick;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.util.net.NetRequestQueue;

//按返回键时取消请求并关闭弹框
final class CancelableProgressDialog extends ProgressDialog
{
	final NetRequestQueue callback;

	CancelableProgressDialog(final Context context, final NetRequestQueue callback)
	{
		super(context);
		this.callback = callback;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// The helper makes the dialog non-cancelable, so this branch is what closes it on back.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			callback.cancelAll();
			ProgressDialogHelper.dialog.dismiss();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
