/*
 * Advances the service's queue one task at a time from messages about the task at
 * service.currentIndex, and ignores messages that arrive once currentIndex is past the end of
 * service.tasks. A what of 0 carries download progress or the end of the download. A what of 1
 * triggers throttled status broadcasts. A what of 2 reports the unzip result posted by
 * DownloadThread. Each final outcome sets the task status, broadcasts it, increments doneCount or
 * finishedCount and calls startNextTask.
 */
package com.velvinor.notificationmanager;

import android.os.Handler;
import android.os.Message;

import com.velvinor.bookcity.BookUpdateStore;
import com.velvinor.bookcity.ChapterCache;
import com.velvinor.cloud.CloudSync;
import com.velvinor.sunshinereader.logo.BookCityHelper;

import java.io.File;

class DownloadHandler extends Handler {
	final DownLoadService service;

	DownloadHandler(DownLoadService downLoadService) {
		super();
		service = downLoadService;
	}

	public void handleMessage(Message msg) {
		if(service.currentIndex < service.tasks.size()) {
			DownloadTask task = (DownloadTask) service.tasks.get(service.currentIndex);

			switch (msg.what) {
				default:
					break;
				case 0:
					if (msg.arg1 == 0) {
						int[] doneAndTotal = (int[]) msg.obj;

						if ((doneAndTotal != null) && (doneAndTotal.length == 2) && (doneAndTotal[1] > 0)) {
							// Multiplying by 100L keeps the product in long so large byte counts
							// cannot overflow int; for example, 512 of 2048 gives 25, and done
							// above total is clamped to 100.
							long l = doneAndTotal[0] * 100L / doneAndTotal[1];

							if (l > 100L)
								l = 100L;

							task.progress = (int) l;

							service.tasks.set(service.currentIndex, task);
							service.broadcastStatus(task.book, (int) l, 0);
							service.updateProgress((int) l, 0);

							break;
						}

						break;
					}

					// An arg1 of 1 ends the download: the status becomes 1 and errorCount resets.
					// Cloud tasks skip unzipping and complete at once, while other tasks hand the
					// book to a DownloadThread whose result returns as what 2.
					if (msg.arg1 == 1) {
						task.status = 1;
						service.tasks.set(service.currentIndex, task);
						service.broadcastStatus(task.book, 0, 1);
						service.updateProgress(0, 1);

						service.errorCount = 0;

						if (DownloadTask.DOWNLOAD_TYPE_CLOUD.equals(task.type)) {
							service.updateBookDate(task.book.bookId, task.book.bookName);
							CloudSync.uploadBookmark(task.book.bookId);

							task.status = 2;
							service.tasks.set(service.currentIndex, task);
							service.broadcastStatus(task.book, 0, 2);
							service.doneCount += 1;
							service.startNextTask();
						} else {
							(new DownloadThread(this, task)).start();
						}
					} else {
						// Any other arg1 means the download failed: the status becomes 3, and the
						// book is removed first unless the task type is cloud.
						if (!DownloadTask.DOWNLOAD_TYPE_CLOUD.equals(task.type)) {
							service.removeBook(task.book.bookId);
						}

						task.status = 3;
						service.tasks.set(service.currentIndex, task);
						service.broadcastStatus(task.book, 0, 3);
						service.finishedCount += 1;
						service.startNextTask();
					}
					break;
				case 1:
					// Broadcasts only while errorCount is at most arg2, then adds 10; starting
					// from 0, arg2 values 0, 5 and 10 give broadcast, skip, broadcast.
					if (service.errorCount > msg.arg2)
						break;

					service.broadcastStatus(task.book, task.progress, 1);
					service.errorCount += 10;

					break;
				case 2:
					if (msg.arg1 == 0) {
						if (BookUpdateStore.getInstance(service).hasBook(task.book.bookId)) {
							BookUpdateStore.getInstance(service).removeBook(task.book.bookId);
						}
						
						ChapterCache.getInstance(service, task.book.bookId).writeBookIndex(task.book, "new");
						CloudSync.uploadBookmark(task.book.bookId);

						System.out.println("《"+task.book.bookName+"》解压完成");
						task.status = 2;
						service.tasks.set(service.currentIndex, task);
						service.broadcastStatus(task.book, 0, 2);
						service.doneCount += 1;
						service.startNextTask();
					} else if (msg.arg1 == 1) {
						task.status = 3;
						service.tasks.set(service.currentIndex, task);

						// The leftover archive at booksPath + bookId + ".iyd/zip" is deleted
						// before the book is removed.
						File zipfile = new File(new StringBuilder(String
								.valueOf(BookCityHelper.booksPath))
								.append(task.book.bookId).append(".iyd/zip")
								.toString());

						if (zipfile.exists()) {
							zipfile.delete();
						}

						service.removeBook(task.book.bookId);
						service.broadcastStatus(task.book, 100, 4);
						service.finishedCount += 1;
						service.startNextTask();
					}
					break;
			}
		}
	}
}
