/*
 * Shows a long toast saying the directory update is complete, then calls finishAll on the
 * handler's downLoad activity.
 */
package com.velvinor.bookcity;

import android.widget.Toast;

class DirectoryUpdateRunnable implements Runnable
{
	final BookDownLoadHandler handler;
	DirectoryUpdateRunnable(BookDownLoadHandler handler)
	{
		this.handler=handler;
	}
	@Override
	public void run()
	{
		Toast.makeText(handler.downLoad, "目录更新完成", Toast.LENGTH_LONG).show();
		handler.downLoad.finishAll();
	}
}
