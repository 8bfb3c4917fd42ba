/*
 * Centered dialog used for the storage warning: pressing key code 4 while it is open dismisses it
 * and finishes the splash activity, and the key is still passed on to the base dialog's handling.
 */
package com.miverel.sunshinereader.logo;

import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.iyd.menu.CenteredDialog;

class ExitKeyDialog extends CenteredDialog {
    private final logo activity;

    ExitKeyDialog(logo logoVar, Context context, int layoutResourceId, int themeResourceId) {
        super(context, layoutResourceId, themeResourceId);
        activity = logoVar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == 4) {
            activity.storageDialog.dismiss();
            activity.finish();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
