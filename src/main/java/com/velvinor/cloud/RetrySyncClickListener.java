/*
 * Click handler that finishes the conflict dialog and then calls retrySync on the dialog's
 * syncManager.
 */
package com.velvinor.cloud;

import android.view.View;

class RetrySyncClickListener implements View.OnClickListener {
    private final CloudConflictDialog dialog;

    RetrySyncClickListener(CloudConflictDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.finish();
        dialog.syncManager.retrySync();
    }
}
