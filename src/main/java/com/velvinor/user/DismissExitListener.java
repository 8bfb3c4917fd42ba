/*
 * Dialog button handler that dismisses the shared getolduser dialog and then finishes the
 * getolduser screen itself.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class DismissExitListener implements DialogInterface.OnClickListener {

    final getolduser activity;

    DismissExitListener(getolduser getolduser) {
        super();
        this.activity = getolduser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        getolduser.dialog.dismiss();
        activity.finish();
    }
}
