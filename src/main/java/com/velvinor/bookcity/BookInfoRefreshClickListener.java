/*
 * Click handler that asks the bookinfo activity to open its comments through openComments().
 */
package com.velvinor.bookcity;

import android.view.View;

class BookInfoRefreshClickListener implements View.OnClickListener {
    final bookinfo activity;

    BookInfoRefreshClickListener(bookinfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openComments();
    }
}
