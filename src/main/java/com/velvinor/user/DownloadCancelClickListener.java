/*
 * Cancel button handler for DownLoadData: it cancels all work on the downloader if one exists,
 * then finishes the activity.
 */
package com.velvinor.user;

import android.view.View;

class DownloadCancelClickListener implements View.OnClickListener
{

	final DownLoadData owner;

	DownloadCancelClickListener(DownLoadData downloaddata)
	{

		this.owner = downloaddata;
	}

	@Override
	public void onClick(View v)
	{

		// 取消下载
		if (owner.downloader != null)
		{
			owner.downloader.cancelAll();
		}

		owner.finish();
	}
}
