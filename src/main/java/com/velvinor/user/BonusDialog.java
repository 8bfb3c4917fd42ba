/*
 * A CenteredDialog for a user_bonus screen that consumes four system keys.
 */
package com.velvinor.user;

import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.iyd.menu.CenteredDialog;

class BonusDialog extends CenteredDialog {
    final user_bonus activity;

    BonusDialog(user_bonus user_bonus1, Context context, int i, int j)
    {
        super(context, i, j);
        activity = user_bonus1;
    }

    // Swallows home, back, menu and search keys
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Returning true consumes the key and skips super.onKeyDown, so neither the superclass nor
        // Dialog's default handling sees it; all other keys fall through.
        switch(i) {
        case 3:
        case 4:
        case 82:
        case 84:
            return true;
        }
        return super.onKeyDown(i, keyevent);
    }
}
