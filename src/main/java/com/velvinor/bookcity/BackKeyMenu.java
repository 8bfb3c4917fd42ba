/*
 * A CenteredDialog tied to the shujia activity that cannot be left with the hardware keys; every
 * other key goes to CenteredDialog's normal handling.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.iyd.menu.CenteredDialog;

class BackKeyMenu extends CenteredDialog {
    final shujia owner;

    BackKeyMenu(shujia app, Context context, int layoutResourceId, int themeResourceId) {
        super(context, layoutResourceId, themeResourceId);
        owner = app;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Codes 3, 4, 82 and 84 are KEYCODE_HOME, BACK, MENU and SEARCH; returning true consumes
        // them.
        switch(keyCode) {
            case 3:
            case 4:
            case 82:
            case 84:
                handled = true; // 吞掉这些 key
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}
