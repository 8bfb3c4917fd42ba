/*
 * Starts the plugin download again through the activity held by the given download listener when
 * the dialog's retry button is pressed.
 */
package com.miverel.mupdf;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    private final DownloadResultListener parent;

    RetryClickListener(DownloadResultListener downloadResultListener) {
        parent = downloadResultListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.activity.downloadPDFPlugIn();
    }
}
