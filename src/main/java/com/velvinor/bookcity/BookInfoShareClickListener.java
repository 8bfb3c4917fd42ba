/*
 * Builds a share text that quotes the book name in 《》 and passes it with the activity to l.a.
 */
package com.velvinor.bookcity;

import android.view.View;

class BookInfoShareClickListener implements View.OnClickListener {
    final bookinfo activity;

    BookInfoShareClickListener(bookinfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        com.umeng.a.a_2.a(activity, "bookinfo", "分享");
        String str = null;
        // Names longer than 10 characters are cut to their first 9; a 12-character name keeps
        // characters 0 to 8.
        if (activity.bookInfo.bookName.length() > 10) {
            str = activity.bookInfo.bookName.substring(0, 9);
        } else {
            str = activity.bookInfo.bookName;
        }
        str = "《" + str + "》很不错，推荐给大家。" + "@示例书城 " + "@example_books  ";
        com.umeng.api.a.l.a(activity, str, null);
    }
}
