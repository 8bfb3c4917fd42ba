/*
 * Closes the dialog and opens the detail page of the book at owner.selectedPos, which must index
 * owner.bookRecords when tapped.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class MenuBookClickListener implements View.OnClickListener {
    final shujia owner;
    final CenteredDialog menu;

    MenuBookClickListener(shujia app, CenteredDialog dialog) {
        owner = app;
        menu = dialog;
    }

    @Override
    public void onClick(View view) {
        menu.dismiss();
        owner.openBookDetail(owner.bookRecords[owner.selectedPos].bookId);
    }
}
