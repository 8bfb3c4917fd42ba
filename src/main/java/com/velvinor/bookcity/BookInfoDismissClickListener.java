/*
 * Dialog button handler that dismisses the owning activity's summaryDialog whichever button was
 * pressed, since which is ignored.
 */
package com.velvinor.bookcity;

import android.content.DialogInterface;

class BookInfoDismissClickListener implements DialogInterface.OnClickListener {
    final bookinfo activity;

    BookInfoDismissClickListener(bookinfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.summaryDialog.dismiss();
    }
}
