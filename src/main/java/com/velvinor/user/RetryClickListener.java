/*
 * Click handler that calls reloadPage on the history screen it was created with.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 重新尝试点击事件监听器
 */
class RetryClickListener implements  View.OnClickListener{

    final history activity;

    RetryClickListener(history history) {
        super();
        this.activity = history;
    }

    @Override
    public void onClick(View v) {
        activity.reloadPage();
    }
}
