/*
 * Click handler that asks the history screen to load its next page, the same call the scroll
 * listener makes.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 重新加载点击事件监听器（点击后加载下一页）
 */
class ReloadClickListener implements  View.OnClickListener{

    final history activity;

    ReloadClickListener(history history) {
        super();
        this.activity = history;
    }

    @Override
    public void onClick(View v) {
        activity.loadNextPage();
    }
}
