/*
 * Click handler that finishes the bookdownloadlist activity it was constructed with.
 */
package com.velvinor.bookcity;

import android.view.View;

class BookListFinishClickListener implements View.OnClickListener {
    final bookdownloadlist activity;

    BookListFinishClickListener(bookdownloadlist activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
