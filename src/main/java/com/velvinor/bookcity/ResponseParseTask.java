/*
 * Parses a server reply and then sends message 152 to the downloader's handler. arg1 is 1 when a
 * tag-45 part was saved as the chapter list, and arg2 is 1 when a tag-151 part parsed. The reply
 * holds several JSON objects run together. It is split at each "}{" seam, and each piece gets back
 * the brace the split removed.
 */
package com.velvinor.bookcity;

import com.velvinor.cloud.BookmarkSync;

class ResponseParseTask implements Runnable{
	final String responseText;
	final BookDownLoad downloader;
	ResponseParseTask(BookDownLoad downLoad, String responseText){
		this.downloader = downLoad;
		this.responseText = responseText;
	}
	@Override
	public void run(){
		boolean flag = false;
		boolean flag2 = false;
		// A null reply skips saving and syncing but still sends 152, with both args 0.
		if (responseText != null) {
			String[] items = downloader.split(responseText, "}{"); //分割

			for (String item : items) {
				String text = item;
				if (!text.startsWith("{")) {
					text = "{" + text;
				}
				if (!text.endsWith("}")) {
					text = text + "}";
				}
				if (text.indexOf("\"tag\":45") != -1) {
					byte[] b = text.getBytes();
					downloader.saveChapterList(b);
					flag = true;
					//处理书籍信息
				}
				if (text.indexOf("\"tag\":151") != -1) {
					//处理文件下载
					if(downloader.parseDlChapter(text)){
						flag2 = true;
					}
				}
			}
			downloader.saveBookInfo();
			downloader.addToCloud();
			BookmarkSync.clearBijiFiles(BookDownLoad.bookId);
		}
		downloader.handler.obtainMessage(152,
				flag?1:0,flag2?1:0)
		.sendToTarget();
	}
}
