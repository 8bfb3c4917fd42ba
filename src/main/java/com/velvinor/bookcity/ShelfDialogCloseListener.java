/*
 * Close button for a shelf dialog: a tap only dismisses the dialog given at construction.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class ShelfDialogCloseListener implements View.OnClickListener {
    final shujia owner;
    final CenteredDialog menu;

    ShelfDialogCloseListener(shujia app, CenteredDialog dialog) {
        owner = app;
        menu = dialog;
    }

    @Override
    public void onClick(View view) {
        menu.dismiss();
    }
}
