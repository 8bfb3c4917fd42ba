/*
 * Applies results posted to the book detail screen's handler, branching on message.what and
 * treating arg1 == 1 as success with the payload bytes in obj. Case 1 shows a downloaded cover,
 * and case 3 parses and binds the book detail. Cases 10 and 11 act on the similar book at index
 * arg1. Any exception thrown inside a branch is caught and dropped, leaving the screen as it was.
 */
package com.velvinor.bookcity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class BookInfoHandler extends Handler {
	final bookinfo activity;

	BookInfoHandler(bookinfo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			default:
				return;
			case 1:
				if (message.arg1 == 1) {
					if (message.obj != null) {
						Bitmap bitmap;
						try {
							// A decode failure or running out of memory both leave bitmap null,
							// which falls through to the default cover and the "暂无封面" caption.
							bitmap = BitmapFactory.decodeByteArray((byte[]) message.obj, 0,
									((byte[]) message.obj).length);
						} catch (Exception e) {
							e.printStackTrace();
							bitmap = null;
						} catch (OutOfMemoryError e) {
							bitmap = null;
							System.gc();
						}
						// Only a decodable image is saved to BitmapCache under previewUrl; the
						// caption is cleared because a real cover is now shown.
						if (bitmap != null) {
							this.activity.coverImage.setImageBitmap(bitmap);
							this.activity.coverTitle.setText("");
							BitmapCache.getInstance(this.activity).saveBytes(
									this.activity.bookInfo.previewUrl,
									(byte[]) message.obj);
						} else {
							this.activity.coverImage.setImageResource(
										R.drawable.book_portrait_default);
							this.activity.coverTitle.setText("暂无封面");
						}
					} else {
						this.activity.coverImage.setImageResource(
									R.drawable.book_portrait_default);
						this.activity.coverTitle.setText("暂无封面");
					}
				} else {
					// A failed request (arg1 other than 1) gets the same default cover and caption
					// as an empty or undecodable payload.
					this.activity.coverImage.setImageResource(
								R.drawable.book_portrait_default);
					this.activity.coverTitle.setText("暂无封面");
				}
				return;
			case 2:
				// the result of this request is not used
				if ((message.arg1 == 1) && (message.obj != null)) {
				}
				return;
			case 3:
				// An arg1 of -1 marks a failed detail request: only the download button is
				// revealed, and the existing bookInfo is bound again. Any arg1 other than 1 or -1
				// breaks out with nothing changed.
				if ((message.arg1 == 1) || (message.arg1 == -1)) {
					if (message.arg1 == -1)
						this.activity.downloadButton.setVisibility(View.VISIBLE);
					else if ((message.arg1 == 1) && (message.obj != null)) {
						// The raw bytes are both parsed and cached through saveBookInfoCache,
						// keyed by the bookId that was just parsed.
						this.activity.bookInfo = com.velvinor.sunshinereader.logo.ServerApi
								.parseBookDetail(new String((byte[]) message.obj));
						this.activity.saveBookInfoCache(
								this.activity.bookInfo.bookId,
								(byte[]) message.obj);
					}
					// Every per-field loading spinner is hidden before binding, on success and on
					// failure alike.
					this.activity.progressAuthor.setVisibility(View.GONE);
					this.activity.progressCategory.setVisibility(View.GONE);
					this.activity.progressTags.setVisibility(View.GONE);
					this.activity.progressCopyright.setVisibility(View.GONE);
					this.activity.progressSummary.setVisibility(View.GONE);
					this.activity.progressRating.setVisibility(View.GONE);
					this.activity.progressComment1.setVisibility(View.GONE);
					this.activity.progressComment2.setVisibility(View.GONE);
					this.activity.progressComment3.setVisibility(View.GONE);
					this.activity.bindBook(this.activity.bookInfo, 1);
					return;
				}
				break;
			case 10:
				// Copies the arg1-th entry of each parallel similar* array into a fresh subBook;
				// for example, arg1 = 2 takes similarBookIds[2], similarBookNames[2] and so on. An
				// index past any array throws, and the outer catch swallows it.
				this.activity.subBook = new com.velvinor.sunshinereader.logo.BookInfo();
				this.activity.subBook.bookName = this.activity.bookInfo.similarBookNames[message.arg1];
				this.activity.subBook.bookId = this.activity.bookInfo.similarBookIds[message.arg1];
				this.activity.subBook.previewUrl = this.activity.bookInfo.similarPreviewUrls[message.arg1];
				this.activity.subBook.bookAuthor = this.activity.bookInfo.similarAuthors[message.arg1];
				this.activity.subBook.downNum = this.activity.bookInfo.similarDownNums[message.arg1];
				this.activity.subBook.summary = this.activity.bookInfo.similarIncipits[message.arg1];
				this.activity.subBook.status = this.activity.bookInfo.similarStatuses[message.arg1];
				this.activity.subBook.fee = this.activity.bookInfo.similarFees[message.arg1];
				this.activity.subBook.commentSize = this.activity.bookInfo.similarCommentSizes[message.arg1];
				this.activity.subBook.updateTime = this.activity.bookInfo.similarCategories[message.arg1];
				this.activity.subBook.ticketsNum = this.activity.bookInfo.similarTicketsNums[message.arg1];
				this.activity.isSubBook = true;
				this.activity.openDownloadPage();
				return;
			case 11:
				// Opens the similar book at index arg1 locally with a null chapter.
				this.activity.openLocalBook(this.activity.bookInfo.similarBookIds[message.arg1], null);
				return;
			}
		} catch (Exception e) {
		}
	}
}
