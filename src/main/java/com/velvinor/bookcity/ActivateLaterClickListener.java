/*
 * Handles the postpone button of the activation dialog; a tap only closes the given dialog,
 * sending nothing and leaving the shujia activity untouched.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class ActivateLaterClickListener implements View.OnClickListener {
    final shujia owner;
    final CenteredDialog menu;

    ActivateLaterClickListener(shujia app, CenteredDialog dialog) {
        owner = app;
        menu = dialog;
    }

    @Override
    public void onClick(View view) {
        menu.dismiss();
    }
}
