/*
 * Click handler that closes the history screen it was built with by calling finish on it.
 */
package com.velvinor.user;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {

    final history activity;

    BackClickListener2(history history) {
        super();
        this.activity = history;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
