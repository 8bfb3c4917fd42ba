/*
 * Handles taps on the book list: the footer row either loads the next page or is ignored, a tap
 * during edit mode only ends edit mode, and any other tap passes the book at that position to
 * onBookClicked.
 */
package com.velvinor.netlibrary;

import android.view.View;
import android.widget.AdapterView;

import com.velvinor.sunshinereader.logo.BookInfo2;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    BookItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // A footer whose text matches neither string falls through to the edit-mode check and the
        // book lookup below.
        if (view.equals(activity.footerView)) {
            if (activity.footerText.getText().equals("更多内容")) {
                activity.loadNextPageIfAtEnd();
                return;
            } else if (activity.footerText.getText().equals("以上为全部内容"))
                return;

        }

        if (activity.editMode) {
            activity.setEditMode(false);
            return;
        }

        // Position indexes bookVector directly; any exception, such as an out-of-range index, is
        // printed and the tap is dropped.
        try {
            BookInfo2 book = (BookInfo2) activity.bookVector.elementAt(position);

            activity.onBookClicked(book);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
