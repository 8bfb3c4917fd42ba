/*
 * Cancel button of the tips dialog: clears the tips flag, calls BookCityHelper.restartApp, then
 * ends the whole process with System.exit(0).
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;

import com.velvinor.sunshinereader.logo.BookCityHelper;

class TipsExitListener implements DialogInterface.OnClickListener {
    private final logo activity;

    TipsExitListener(logo logoVar) {
        activity = logoVar;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.tipsShowing = false;
        BookCityHelper.restartApp();
        System.exit(0);
    }
}
