/*
 * Loads more rank entries once the list stops scrolling, but skips the call while the loading view
 * is visible so a running load is not started twice; onScroll does nothing.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final ClassificationRank rank;

	LoadMoreScrollListener(ClassificationRank rank) {
		this.rank = rank;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (rank.loadingView.getVisibility() != View.VISIBLE)
				rank.loadMore();
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
