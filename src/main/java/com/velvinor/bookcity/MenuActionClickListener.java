/*
 * Closes the given dialog, then starts a download on the shujia activity with the two strings
 * fixed when the listener was built, passed in the same order.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class MenuActionClickListener implements View.OnClickListener {
    final shujia owner;
    final CenteredDialog menu;
    final String param1;
    final String param2;

    MenuActionClickListener(shujia app, CenteredDialog dialog, String s, String s1) {
        owner = app;
        menu = dialog;
        param1 = s;
        param2 = s1;
    }

    @Override
    public void onClick(View view) {
        menu.dismiss();
        owner.launchDownload(param1, param2);
    }
}
