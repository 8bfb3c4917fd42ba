/*
 * Dialog button handler that only dismisses its dialog; the stored activity reference is never
 * read.
 */
package com.velvinor.netlibrary;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
