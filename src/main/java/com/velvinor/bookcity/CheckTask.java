package com.velvinor.bookcity;

import android.os.Message;

/**
 * Runs unzipAndSave off the UI thread and reports through message 3, with arg1 set to 1 on success
 * and 0 otherwise.
 */
class CheckTask extends Thread{
	final BookDownLoad downloader;
	CheckTask(BookDownLoad downLoad){
		this.downloader = downLoad;
	}
	@Override
	public void run(){
		boolean flag = downloader.unzipAndSave();
		Message message = downloader.handler.obtainMessage(3);
		if(flag){
			message.arg1 = 1;
		}else{
			message.arg1 = 0;
		}
		message.sendToTarget();
	}
}
