/*
 * Dialog button handler used by OldUserHandler for a failed reply; it only dismisses the shared
 * getolduser dialog, leaving the screen open.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final OldUserHandler handler;

    DismissDialogListener2(OldUserHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        getolduser.dialog.dismiss();
    }
}
