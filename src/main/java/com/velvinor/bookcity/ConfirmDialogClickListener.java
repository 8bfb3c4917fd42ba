/*
 * Confirm button of owner.uninstallDialog: it closes the dialog before asking the shujia activity
 * to uninstall the old apps.
 */
package com.velvinor.bookcity;

import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {
    final shujia owner;

    ConfirmDialogClickListener(shujia app) {
        owner = app;
    }

    @Override
    public void onClick(View view) {
        owner.uninstallDialog.dismiss();
        owner.uninstallOldApps();
    }
}
