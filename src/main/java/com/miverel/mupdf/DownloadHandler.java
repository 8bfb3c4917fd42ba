/*
 * Turns download messages into UI on the thread that built it. Progress messages fill the status
 * dialog; completion unpacks the library zip, deletes it and reports 1 or 0. Failures report 0.
 * Every outcome except progress closes the dialog and shows a toast.
 */
package com.miverel.mupdf;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class DownloadHandler extends Handler
{

	
	downloadPdfLib target;
	
	DownloadHandler(downloadPdfLib target)
    {
		// The no-argument Handler binds to the current thread's Looper, so downloadPdfLib must be
		// built on a thread that has one.
		super();
		this.target=target;
    }
	
	
	public void handleMessage(Message msg) {
		try
		{
		switch (msg.what) {
			case 1://下载文件
			
				// arg1 0 is progress, with obj an int[] of {current, total}; 1 is completion; any
				// other value is treated as a network failure.
				if(msg.arg1==0)
				{
					int[] length=(int[]) msg.obj;
					if(length!=null && length.length==2)
					{
						int nTotal=length[1];
						// A zero total would divide by zero, so such messages are skipped.
						if(nTotal>0)
						{
							int nCurrent=length[0];
							// 512 of 2048 gives 25; the clamp holds the bar at 100 if current
							// overshoots total.
							long nProgress=(nCurrent*100)/nTotal;
							if(nProgress>100)
								nProgress=100;
							
							// The first progress message swaps the ready layout for the progress
							// layout.
							target.layoutdownloadready.setVisibility(View.GONE);
							target.layoutdownload.setVisibility(View.VISIBLE);
							target.progressBar_block.setProgress((int)nProgress);
							target.textviewMsg.setText(nProgress+"%");
						}
					}
				}
				else if(msg.arg1==1)
				{
					target.dialogPDF.dismiss();
					boolean unzipped = target.Unzip("/data/data/com.velvinor.reader.book46729/files/libmupdf.zip", "/data/data/com.velvinor.reader.book46729/files/");
					// Deleted whether or not unpacking succeeded.
					target.deleteZipFile("/data/data/com.velvinor.reader.book46729/files/libmupdf.zip");
					Toast toast = Toast.makeText(target.context, unzipped ? "pdf插件下载成功点击书籍开始阅读" : "由于网络原因pdf插件下载不完整，请重复操作", Toast.LENGTH_SHORT);
					toast.show();
					if(target.listener!=null)
					{
						target.listener.result(unzipped ? 1 : 0);
					}
				}
				else
				{
					target.dialogPDF.dismiss();
					Toast toast = Toast.makeText(target.context, "联网失败，请稍后重试", Toast.LENGTH_SHORT);
					toast.show();
					if(target.listener!=null)
					{
						target.listener.result(0);
					}
				}
				break;
			// Messages of any other kind count as an incomplete download and report 0.
			default:
				target.dialogPDF.dismiss();
				Toast toast = Toast.makeText(target.context, "由于网络原因pdf插件下载不完整，请重复操作", Toast.LENGTH_SHORT);
				toast.show();
				if(target.listener!=null)
				{
					target.listener.result(0);
				}
				break;
		}
		}
		catch (Exception e)
		{
			// Any exception, such as one from a status dialog not yet built, is only printed, and
			// the listener then gets no result for that message.
			e.printStackTrace();
		}
	}

}
