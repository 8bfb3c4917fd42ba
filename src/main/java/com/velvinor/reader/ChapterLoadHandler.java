/*
 * Handles the reply to a chapter-list request on the handler's thread. Only message code 40 is
 * acted on. A good reply is decoded and parsed, then either handed to the activity as a newer
 * chapter list or cached with its checksum before the stored chapters are shown. The progress
 * dialog is dismissed on every path.
 */
package com.velvinor.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.bookcity.ChapterCache;
import com.velvinor.quick.ProgressDialogHelper;
import com.velvinor.sunshinereader.logo.BookList;
import com.velvinor.sunshinereader.logo.ServerApi;

class ChapterLoadHandler extends Handler {
	final ReaderActivity activity;
	
	ChapterLoadHandler(ReaderActivity outer) {
		this.activity = outer;
	}
	
	@Override
	public void handleMessage(Message msg)  {
		try {
			switch (msg.what) {
			case 40: // 章节列表返回
				if (msg.arg1 == 1 && msg.obj != null)
				{
					// The payload arrives as raw bytes and is decoded with the platform default
					// charset.
					String content = new String((byte[]) msg.obj);
			        BookList bookList = ServerApi.parseChapterPage(content);
					
					SharedPreferences sharedPrefrences = activity.getSharedPreferences("chapter", Context.MODE_PRIVATE);
					final SharedPreferences.Editor editor = sharedPrefrences.edit();
					// A reply that cannot be parsed still falls back to showing the chapters
					// already known.
					if (bookList == null) {
						ProgressDialogHelper.dialog.dismiss();
						activity.showChapters();
					}
					else
					{
						 // The last chapter's title is compared with activity.lastChapterId. If
						 // they differ, the activity receives the new list to update from. If they
						 // match, the list is saved locally instead.
						 if (!bookList.chapters[bookList.chapters.length - 1].title.equals(activity.lastChapterId)) {
							 ProgressDialogHelper.dialog.dismiss();
							 activity.updateChapters(bookList);
						} else {
							 ProgressDialogHelper.dialog.dismiss();
								// The md5 is keyed per book, for example "chapter_md5_" followed
								// by the book id, and commit writes it synchronously before the
								// cache is replaced.
								editor.putString("chapter_md5_" + activity.bookId, bookList.md5); 
				    		editor.commit();		
				    		ChapterCache.getInstance(ReaderActivity.instance, ReaderActivity.readerView.getBookId()).replaceChapters(bookList.chapters);
				    		activity.showChapters();
						}	 						
					}				
				}
				else
				{
					// This path covers a failed request (arg1 other than 1) or an empty payload.
					ProgressDialogHelper.dialog.dismiss();
					Toast.makeText(activity, "对不起,联网失败,请稍后重试。", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
