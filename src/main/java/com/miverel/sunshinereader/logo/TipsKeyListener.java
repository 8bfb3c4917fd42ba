/*
 * Key handler for the tips dialog. A first, non-repeated press of key code 4 finishes the activity
 * and exits the process. Other keys return false and pass on to the dialog.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TipsKeyListener implements DialogInterface.OnKeyListener {
    private final logo activity;

    TipsKeyListener(logo logoVar) {
        activity = logoVar;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == 4 && keyEvent.getRepeatCount() == 0) {
            activity.finish();
            System.exit(0);
        }
        return false;
    }
}
