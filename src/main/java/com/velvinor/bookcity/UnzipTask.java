package com.velvinor.bookcity;

/**
 * Unpacks DownloadBook's zip off the UI thread and reports through message 5, arg1 1 on success.
 */
class UnzipTask implements Runnable {
	final DownloadBook book;

	UnzipTask(DownloadBook book) {
		this.book = book;
	}

	@Override
	public void run() {
		boolean done = book.unzipDownload();
		book.handler.obtainMessage(DownloadHandler.MSG_UNZIP_DONE, done ? 1 : 0, 0).sendToTarget();
	}
}
