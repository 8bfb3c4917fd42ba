/*
 * Confirm button of the download prompt: with no usable network it shows a toast and leaves the
 * prompt open; otherwise it swaps the prompt for the status dialog and starts the library
 * download.
 */
package com.miverel.mupdf;

import android.view.View;
import android.widget.Toast;

import com.velvinor.iyd.menu.CenteredDialog;

class ConfirmDownloadListener implements View.OnClickListener
{

	final downloadPdfLib target;
	final CenteredDialog dialog;
	
	ConfirmDownloadListener(downloadPdfLib target,CenteredDialog dialog)
	{
		this.target=target;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		boolean isNetOn = target.isAvailable();
		if (!isNetOn) {
			Toast toast= Toast.makeText(target.context, "联网失败，请稍后重试", Toast.LENGTH_SHORT);
	        toast.show();
		} else {
			dialog.dismiss();
			// The status dialog has to exist before the request starts, because DownloadHandler
			// writes progress into its views.
			target.show_dialog("正在加载，请稍候");
			String content = new String("");
			// Empty body, tag 1, the same number DownloadHandler's download case checks; the
			// target is the zip that the handler later unpacks and deletes.
			target.mynet
					.sendBytesRequestTagged(
							"http://downloads.example/files/libmupdf.zip",
							content.getBytes(), 1, "/data/data/com.velvinor.reader.book46729/files/libmupdf.zip");
		}
	}

}
