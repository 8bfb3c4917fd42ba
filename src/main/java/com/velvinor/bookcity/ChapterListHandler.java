/*
 * Applies server responses for the chapter download list, with arg1 == 1 and a non-null obj
 * marking success. Case 1 parses and shows the chapter list and writes the book index to
 * ChapterCache. Case 10 records the book's fee type and then loads chapters. Case 9 shows
 * subscribe status text on backButton. Exceptions are printed and dropped.
 */
package com.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ChapterListHandler extends Handler {
	final bookdownloadlist activity;

	ChapterListHandler(bookdownloadlist activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			default:
				return;
			case 1:
				if ((message.arg1 == 1) && (message.obj != null)) {
					this.activity.parseChapters((byte[]) message.obj);
					this.activity.showChapters();
					// The index write is skipped when bookInfo is null; the chapters are still
					// shown.
					if (this.activity.bookInfo != null)
						ChapterCache.getInstance(this.activity, this.activity.bookId).writeBookIndex(this.activity.bookInfo, null);
					return;
				}
				this.activity.showError();
				// Cleared on failure so pending does not stay set after a failed load.
				this.activity.pending = false;
				System.out.println("get list init error");
				return;
			case 10:
				if ((message.arg1 == 1) && (message.obj != null)) {
					com.velvinor.sunshinereader.logo.ResultCode resultCode = com.velvinor.sunshinereader.logo.ServerApi
							.parseFeeType(new String((byte[]) message.obj));
					// The fee type is stored as a string option under "bookid_" plus the book id,
					// for example "bookid_123", and copied into feeType.
					if (resultCode != null) {
						new com.velvinor.reader.zlibrary.core.options.StringOption(
								"feetype", "bookid_" + this.activity.bookId, null)
								.setValue(resultCode.code + "");
						this.activity.feeType = resultCode.code;
					}
				}
				// Chapters are loaded whether or not the fee type request succeeded or parsed.
				this.activity.loadChapters();
				return;
			case 9:
				if ((message.arg1 == 1) && (message.obj != null)) {
					this.activity.statusHolder = com.velvinor.sunshinereader.logo.ServerApi.parseSubscribeResult(
							new String((byte[]) message.obj));
					// Missing or empty status text leaves backButton unchanged.
					if ((this.activity.statusHolder != null)
							&& (this.activity.statusHolder.content != null)
							&& (!this.activity.statusHolder.content.equals(""))) {
						this.activity.backButton.setText(this.activity.statusHolder.content);
						this.activity.backButton.setVisibility(View.VISIBLE);
					}
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
}
