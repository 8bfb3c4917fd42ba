/*
 * Scroll listener for the bookinfo_fenlei list that asks it for more rows only when scrolling
 * stops.
 */
package com.velvinor.bookcity;

import android.widget.AbsListView;

class FenleiScrollListener implements AbsListView.OnScrollListener {
    final bookinfo_fenlei fenleiActivity;

    FenleiScrollListener(bookinfo_fenlei fenleiActivity) {
        this.fenleiActivity = fenleiActivity;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            // State 0 is SCROLL_STATE_IDLE; loadMoreIfAtEnd decides whether the end has been
            // reached.
            case 0:
                fenleiActivity.loadMoreIfAtEnd();
                break;
        }
    }
}
