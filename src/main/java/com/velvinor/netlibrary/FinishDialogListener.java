/*
 * Dialog button handler that finishes the activity, whichever button was pressed.
 */
package com.velvinor.netlibrary;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FinishDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
