/*
 * Flips the wizard's entryAtShelf flag and shows the matching button image: bookshelf home when
 * true, book city when false. ShowImportClickListener saves the choice later.
 */
package com.velvinor.user;

import android.view.View;

class ToggleModeClickListener implements View.OnClickListener {
    final SetupWizard activity;

    ToggleModeClickListener(SetupWizard setupwizard) {
        this.activity = setupwizard;
    }

    @Override
    public void onClick(View v) {
    	activity.entryAtShelf = !activity.entryAtShelf;
        if(activity.entryAtShelf)
        	activity.entryButton.setBackgroundResource(R.drawable.btn_bookshelf_home);
        else
        	activity.entryButton.setBackgroundResource(R.drawable.btn_bookcity);
    }
}
