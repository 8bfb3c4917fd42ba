/*
 * Scroll listener for the history list that, when scrolling stops with the last row visible,
 * requests the next page or tells the user everything is loaded.
 */
package com.velvinor.user;

import android.widget.AbsListView;
import android.widget.Toast;

/**
 * 分页加载滚动监听器
 */
class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    final history activity;

    LoadMoreScrollListener(history history) {
        super();
        this.activity = history;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch(scrollState) {
            // 0 is SCROLL_STATE_IDLE, so the bottom check runs once per stop rather than on every
            // scroll frame.
            case 0:
                // scrolling stopped.
                if(activity.listView.getLastVisiblePosition() == activity.listView.getCount() - 1) {
                    // at the list bottom
                    if(history.loading) {
                        // 加载下一页
                        activity.loadNextPage();
                    } else {
                        // 已经全部获取完成
                        Toast.makeText(activity, "已经全部获取完成", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            default:
                break;
        }

    }
}
