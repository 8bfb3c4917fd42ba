/*
 * Click handler that brings back the list view, clears the shared history records and requests the
 * list again from the first page, replacing the empty or error views.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 刷新点击事件监听器
 */
class ResetClickListener implements View.OnClickListener{

    final history activity;

    ResetClickListener(history history) {
        super();
        this.activity = history;
    }

    @Override
    public void onClick(View v) {
        // 隐藏空和重新加载视图
        activity.emptyText.setVisibility(View.GONE);
        activity.reloadText.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);

        // 清空记录
        if(history.records != null) {
            history.records.clear();
        }

        // 重置记录
        activity.resetRecords();
        // 重新请求第一页
        activity.requestFirstPage();
    }
}
