/*
 * Routes taps on tuijian's list by mode. In mode 1 a row opens that book's info. Otherwise the row
 * picks a category, switches to mode 1 and loads the first page of that category into an emptied
 * book adapter.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

import com.velvinor.sunshinereader.logo.ChapterInfo;

class TuijianItemClick implements AdapterView.OnItemClickListener {
	final tuijian activity;
	TuijianItemClick(final tuijian tuijian) {activity = tuijian;}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.mode == 1) {
			if (position < activity.books.size()) {
				activity.openBookInfo(position);
			}
		}
		else {
			if (position < activity.rawItems.size()) {
				activity.mode = 1;
				// Each rawItems entry is a ChapterInfo whose index becomes categoryId and whose
				// name becomes title.
				activity.categoryId = ((ChapterInfo) activity.rawItems.elementAt(position)).index;
				activity.title = ((ChapterInfo) activity.rawItems.elementAt(position)).name;
				activity.bookAdapter.clear();
				activity.listView.setAdapter(activity.bookAdapter);
				activity.pageCount = 0;
				activity.loadPage(0);
			}
		}
	}
}
