/*
 * Click handler for the book detail screen's catalog button: it passes "bookinfo" and "目录" to
 * a_2.a, then opens the chapter list.
 */
package com.velvinor.bookcity;

import android.view.View;

class BookInfoCatalogClickListener implements View.OnClickListener {
    final bookinfo activity;

    BookInfoCatalogClickListener(bookinfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        com.umeng.a.a_2.a(activity, "bookinfo", "目录");
        activity.openChapterList();
    }
}
