/*
 * Asks the sousuo screen to load more results each time scrolling comes to rest. onScroll is
 * empty, so only the idle state triggers anything.
 */
package com.velvinor.bookcity;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {
	final sousuo owner;

	SearchScrollListener(sousuo bl) {
		this.owner = bl;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			owner.loadMoreIfAtEnd();
			break;
		}
	}
}
