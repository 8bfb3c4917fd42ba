/*
 * Asks xinshu to checkLoadMore each time scrolling comes to rest, with no mode check; onScroll
 * does nothing.
 */
package com.velvinor.bookcity;

import android.widget.AbsListView;

class XinshuScrollListener implements AbsListView.OnScrollListener {
	final xinshu activity;
	XinshuScrollListener(final xinshu xinshu) {activity = xinshu;}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				activity.checkLoadMore();
				break;
		}
	}
}
