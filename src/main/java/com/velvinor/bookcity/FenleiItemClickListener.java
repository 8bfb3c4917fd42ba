/*
 * Forwards a tapped row of the bookinfo_fenlei list to its openBook, passing the row position and
 * ignoring the row id.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class FenleiItemClickListener implements AdapterView.OnItemClickListener {
    final bookinfo_fenlei fenleiActivity;

    FenleiItemClickListener(bookinfo_fenlei fenleiActivity) {
        this.fenleiActivity = fenleiActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int index, long id) {
        fenleiActivity.openBook(index);
    }
}
