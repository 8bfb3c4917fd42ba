/*
 * Finishes the activity held by the given download listener when the dialog's cancel button is
 * pressed, ending the failed-download flow.
 */
package com.miverel.mupdf;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    private final DownloadResultListener parent;

    CancelClickListener(DownloadResultListener downloadResultListener) {
        parent = downloadResultListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.activity.finish();
    }
}
