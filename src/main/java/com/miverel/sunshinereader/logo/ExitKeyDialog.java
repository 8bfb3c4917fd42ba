package com.miverel.sunshinereader.logo;

import android.content.Context;
import android.view.KeyEvent;

import com.velvinor.iyd.menu.CenteredDialog;

class ExitKeyDialog extends CenteredDialog {
    private final logo activity;

    ExitKeyDialog(logo logoVar, Context context, int i, int i2) {
        super(context, i, i2);
        activity = logoVar;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 4) {
            activity.storageDialog.dismiss();
            activity.finish();
        }
        return super.onKeyDown(i, keyEvent);
    }
}
