/*
 * Dialog button handler that dismisses the dialog and opens SelectDownLoadPath for a result with
 * request code 0, the same launch MainHandler's -16 case performs.
 */
package com.velvinor.netlibrary;

import android.content.DialogInterface;
import android.content.Intent;

class PickPathDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PickPathDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(activity, SelectDownLoadPath.class);
        activity.startActivityForResult(intent, 0);
    }
}
