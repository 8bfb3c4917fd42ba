/*
 * Closes the dialog, then opens the book menu popup for the shelf position held in
 * owner.selectedPos at tap time.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class MenuPositionClickListener implements View.OnClickListener {
    final shujia owner;
    final CenteredDialog menu;

    MenuPositionClickListener(shujia app, CenteredDialog dialog) {
        owner = app;
        menu = dialog;
    }

    @Override
    public void onClick(View view) {
        menu.dismiss();
        owner.createMenuPopup(owner.selectedPos);
    }
}
