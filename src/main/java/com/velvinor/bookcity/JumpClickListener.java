package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.sunshinereader.logo.BookCityHelper;

class JumpClickListener implements OnClickListener {

	final ChapterListManager owner;
	String chapterId;
	
	public JumpClickListener(ChapterListManager owner, String chapterId) {
		this.owner = owner;
		this.chapterId = chapterId;
	}

	/**
	 * Does nothing until owner.bookInfo is set.
	 */
	public void onClick(View v) {
		if(owner.bookInfo==null) {
			return;
		}
		
		com.umeng.a.a_2.a(owner.context, "Reader_List_Jump");
		
		// The local copy lives under booksPath, in a folder named after the book id plus ".iyd/".
		String localPath = BookCityHelper.booksPath + owner.bookId + ".iyd/";
		owner.openReader(localPath, owner.bookInfo, chapterId);
	}
}
