/*
 * Back-button handler: while the download is in state 2 it only shows a wait toast; otherwise it
 * releases network tasks and closes the activity.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.Toast;

class BookDownLoadBackClickListener implements View.OnClickListener{
	
	final BookDownLoad downLoad;
	BookDownLoadBackClickListener(BookDownLoad downLoad)
	{
		this.downLoad=downLoad;
	}
	@Override
	public void onClick(View v)
	{
		if(downLoad.state==2)
		{
			Toast.makeText(downLoad, "正在解压中，请稍候", Toast.LENGTH_LONG).show();
		}
		else
		{
			downLoad.releaseNetTasks();
			downLoad. finish();
		}
	}
};
