/*
 * Confirm button of the tips dialog. It clears tipsShowing so the loading thread resumes counting.
 * If the checkbox is ticked, it stores "false" for showtips, and onCreate shows the dialog only
 * when that value is "true".
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.velvinor.user.UserSettings;

class TipsConfirmListener implements DialogInterface.OnClickListener {
    private final logo activity;
    private final CheckBox checkBox;

    TipsConfirmListener(logo logoVar, CheckBox checkBox) {
        activity = logoVar;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.tipsShowing = false;
        if (checkBox.isChecked())
            UserSettings.preferences.putString("LookNFeel",
                    "showtips", "false");
    }
}
