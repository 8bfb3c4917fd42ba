/*
 * Asks fenlei to load more results when scrolling stops, but only in mode 1, the mode a category
 * pick switches to. loadNextPageIfAtEnd decides whether the end has been reached.
 */
package com.velvinor.bookcity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ListScrollListener implements OnScrollListener {

	final fenlei owner;
	
	ListScrollListener(fenlei owner) {
		this.owner = owner;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				if(owner.mode==1) {
					owner.loadNextPageIfAtEnd();
				}
				break;
		}
	}
}
