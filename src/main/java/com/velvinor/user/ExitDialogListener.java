/*
 * Dialog button handler for a successful recovery reply: it finishes the getolduser screen through
 * the handler's activity, then dismisses the shared dialog.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final OldUserHandler handler;

    ExitDialogListener(OldUserHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.finish();
        getolduser.dialog.dismiss();
    }
}
