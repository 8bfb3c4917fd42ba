/*
 * Click handler with an empty body; attaching it lets a view take clicks without any effect.
 */
package com.velvinor.user;

import android.view.View;

/**
 * 空操作点击事件监听器（仅消费点击事件）
 */
class NoopClickListener implements View.OnClickListener{

    final history activity;

    NoopClickListener(history history) {
        super();
        this.activity = history;
    }

    @Override
    public void onClick(View v) {

    }
}
