/*
 * Click handler for the conflict dialog that finishes the dialog and then calls
 * downloadServerToLocal on the dialog's syncManager.
 */
package com.velvinor.cloud;

import android.view.View;

class DownloadServerClickListener implements View.OnClickListener {
    private final CloudConflictDialog dialog;

    DownloadServerClickListener(CloudConflictDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.finish();
        dialog.syncManager.downloadServerToLocal();
    }
}
