/*
 * Long-pressing a row looks up the book in bookVector by that row's position and opens the
 * activity's item menu for it. Returning true consumes the event, so no click follows.
 */
package com.velvinor.netlibrary;

import android.view.View;
import android.widget.AdapterView;

import com.velvinor.sunshinereader.logo.BookInfo2;

class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

    BookItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        BookInfo2 book = (BookInfo2) activity.bookVector.elementAt(position);

        activity.showItemMenu(book);
        return true;
    }
}
