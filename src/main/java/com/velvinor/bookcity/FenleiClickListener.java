/*
 * Click handler that asks the bookinfo_fenlei screen to load the page at its own current
 * pageIndex.
 */
package com.velvinor.bookcity;

import android.view.View;

class FenleiClickListener implements View.OnClickListener {
    final bookinfo_fenlei fenleiActivity;

    FenleiClickListener(bookinfo_fenlei fenleiActivity) {
        this.fenleiActivity = fenleiActivity;
    }

    @Override
    public void onClick(View view) {
        fenleiActivity.loadPage(fenleiActivity.pageIndex);
    }
}
