/*
 * Progress dialog tied to a NetRequestQueue. For the key code in its switch, it cancels every
 * queued request and dismisses DialogUtil.progressDialog before the normal key handling runs.
 */
package com.velvinor.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.util.net.NetRequestQueue;

final class ProgressCancelDialog extends ProgressDialog
{

	final NetRequestQueue callback;

	ProgressCancelDialog(Context context, NetRequestQueue netrequestqueue)
	{
		super(context);
		this.callback = netrequestqueue;
	}

	// 返回键取消请求并关闭进度框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean flag = true;
		switch (keyCode)
		{
			// All other keys get ProgressDialog's default handling.
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
			case 0x0000004:
				callback.cancelAll();
				DialogUtil.progressDialog.dismiss();
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}
}
