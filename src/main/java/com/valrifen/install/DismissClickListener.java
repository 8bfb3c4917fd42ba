/*
 * Cancel-button listener for the install dialog; it only closes the dialog it was given, leaving
 * the copied APK in the cache.
 */
package com.valrifen.install;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class DismissClickListener implements View.OnClickListener {
    final ApkInstaller owner;
    final CenteredDialog dialog;
    DismissClickListener(ApkInstaller owner, CenteredDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View paramView) {
        dialog.dismiss();
    }
}
