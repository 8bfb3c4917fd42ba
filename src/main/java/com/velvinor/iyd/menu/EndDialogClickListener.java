/*
 * Confirms the end dialog and starts a download when clicked.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.view.View.OnClickListener;

class EndDialogClickListener implements OnClickListener{
	final PopuEndDialog dialog;
    EndDialogClickListener(PopuEndDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Marks the settings confirmed, then downloads the whole book and closes the dialog, or
     * downloads chapters and leaves it open.
     */
    public void onClick(View v) {
    	dialog.settings.confirmed = true;
    	if(dialog.isWholeBook){
    		dialog.downloadWholeBook();
    		dialog.finish();
    	}else{
    		dialog.downloadChapters();
    	}
    }
}
