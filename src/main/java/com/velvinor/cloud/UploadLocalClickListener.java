/*
 * Click handler that finishes the conflict dialog and then calls uploadLocalToServer on the
 * dialog's syncManager.
 */
package com.velvinor.cloud;

import android.view.View;

class UploadLocalClickListener implements View.OnClickListener {
    private final CloudConflictDialog dialog;

    UploadLocalClickListener(CloudConflictDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.finish();
        dialog.syncManager.uploadLocalToServer();
    }
}
