/*
 * Maps progress and result messages to codes for the PackageDownloader listener: 1 with a
 * percentage for progress, 3 for success and -1 for failure. For message 131, a finished reply is
 * parsed, and a rank other than 1 sends code 4 with the parsed bookName.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;

import com.velvinor.sunshinereader.logo.Ranking;
import com.velvinor.sunshinereader.logo.ServerApi;

class DownloadProgressHandler extends Handler {
	final PackageDownloader task;

	DownloadProgressHandler(PackageDownloader downloader) {
		this.task = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			if (msg.arg1 == 0) {
				// we got a progress notice.
				int[] doneAndTotal = (int[]) (int[]) msg.obj;

				if ((doneAndTotal != null) && (doneAndTotal.length == 2)
						&& (doneAndTotal[1] > 0)) {
					// obj holds {done, total}. Widening to long keeps done*100 from overflowing,
					// so 50 of 200 gives 25 and 300 of 200 is capped at 100.
					int progress = (int) Math.min(100L, (long) doneAndTotal[0] * 100 / doneAndTotal[1]);
					task.listener.onResult(
							1,
							progress > 100 ? 100 : progress, null);
				}

				return;
			}
			// For message 5, arg1 of 1 means finished and any arg1 other than 0 or 1 means
			// failure.
			if (msg.arg1 == 1) {
				task.listener.onResult(
						3, 0, null);
				return;
			}

			task.listener
					.onResult(-1, 0,
							null);

			return;
		case 131:
			if (msg.arg1 == 0) {
				int[] doneAndTotal = (int[]) (int[]) msg.obj;

				if ((doneAndTotal != null) && (doneAndTotal.length == 2)
						&& (doneAndTotal[1] > 0)) {
					int progress = (int) Math.min(100L, (long) doneAndTotal[0] * 100 / doneAndTotal[1]);
					task.listener
							.onResult(
									1,
									progress > 100 ? 100 : progress, null);

				}

				return;
			}
			// For message 131, a finished reply must carry the response bytes; otherwise it is
			// reported as failure.
			if ((msg.arg1 != 1) || (msg.obj == null)) {
				task.listener
						.onResult(-1,
								0,
								null);

				return;
			}
			String response = new String((byte[]) (byte[]) msg.obj);
			Ranking rankList = ServerApi.parseRechargeResult(response);

			// Rank 1 counts as success; any other rank sends code 4 with bookName as the text.
			if (rankList.rank == 1) {
				task.listener.onResult(
						3, 0, null);
			} else {
				task.listener
						.onResult(
								4,
								0, rankList.bookName);
			}

			return;
		}

	}
}
