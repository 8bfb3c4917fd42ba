/*
 * Routes taps on the fenlei list by its mode field: in mode 1 a row opens book info, otherwise the
 * row picks a category, switches to mode 1, resets paging and loads page 0.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.velvinor.sunshinereader.logo.ChapterInfo;

class CategoryItemClickListener implements OnItemClickListener {

	final fenlei owner;
	
	CategoryItemClickListener(fenlei owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if(owner.mode==1) {
			// Taps at positions beyond the loaded list are ignored.
			if(arg2<owner.books.size()) {
				owner.openBookInfo(arg2);
			}
		} else {
			if(arg2<owner.categories.size()) {
				owner.mode = 1;
				ChapterInfo chapInfo = (ChapterInfo)owner.categories.elementAt(arg2);
				owner.category = chapInfo.index;
				owner.categoryAdapter.clear();
				owner.listView.setAdapter(owner.categoryAdapter);
				owner.totalPages = 0;
				owner.loadPage(0);
			}
		}
	}
}
