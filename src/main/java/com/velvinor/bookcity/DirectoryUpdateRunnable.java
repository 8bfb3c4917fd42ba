package com.velvinor.bookcity;

import android.widget.Toast;

class DirectoryUpdateRunnable implements Runnable
{
	final DownloadHandler4 handler;
	DirectoryUpdateRunnable(DownloadHandler4 handler)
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
