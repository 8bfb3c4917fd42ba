/*
 * Dialog button handler that dismisses the dialog, then calls the activity's removeRecord with a
 * null record argument.
 */
package com.velvinor.netlibrary;

import android.content.DialogInterface;

class ClearDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ClearDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.removeRecord(null);
    }
}
