/*
 * Dialog button handler that only dismisses the static dialog shared through getolduser; the
 * stored activity is not used.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

    final getolduser activity;

    CloseDialogListener(getolduser getolduser) {
        super();
        this.activity = getolduser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        getolduser.dialog.dismiss();
    }
}
