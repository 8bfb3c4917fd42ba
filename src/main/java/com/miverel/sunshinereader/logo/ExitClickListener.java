/*
 * Dismisses the storage warning dialog and finishes the splash activity when the dialog's exit
 * button is clicked.
 */
package com.miverel.sunshinereader.logo;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    private final logo activity;

    ExitClickListener(logo logoVar) {
        activity = logoVar;
    }

    @Override
    public void onClick(View view) {
        activity.storageDialog.dismiss();
        activity.finish();
    }
}
