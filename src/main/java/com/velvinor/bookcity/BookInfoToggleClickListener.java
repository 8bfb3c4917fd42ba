/*
 * Click handler that calls resetViews() on the bookinfo activity it was created with.
 */
package com.velvinor.bookcity;

import android.view.View;

class BookInfoToggleClickListener implements View.OnClickListener {
    final bookinfo activity;

    BookInfoToggleClickListener(bookinfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetViews();
    }
}
