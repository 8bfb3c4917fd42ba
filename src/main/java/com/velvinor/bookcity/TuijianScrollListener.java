/*
 * Asks tuijian to checkLoadMore whenever scrolling comes to rest in mode 1, the mode in which rows
 * are books. onScroll does nothing.
 */
package com.velvinor.bookcity;

import android.widget.AbsListView;

class TuijianScrollListener implements AbsListView.OnScrollListener {
	final tuijian activity;
	TuijianScrollListener(final tuijian tuijian) {activity = tuijian;}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (activity.mode == 1) {
					activity.checkLoadMore();
				}
				break;
		}
	}
}
