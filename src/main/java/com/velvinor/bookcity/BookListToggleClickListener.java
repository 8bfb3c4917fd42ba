/*
 * Toggle button handler for the chapter download list: when feeRequired is set it calls
 * fetchBook(), otherwise it loads chapters through loadChapters().
 */
package com.velvinor.bookcity;

import android.view.View;

class BookListToggleClickListener implements View.OnClickListener {
    final bookdownloadlist activity;

    BookListToggleClickListener(bookdownloadlist activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.feeRequired) {
            activity.fetchBook();
            return;
        }
        activity.loadChapters();
    }
}
