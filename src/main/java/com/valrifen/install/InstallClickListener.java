/*
 * Confirm-button listener for the install dialog. It makes the APK world-readable, opens it in the
 * system package installer, then closes the dialog.
 */
package com.valrifen.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class InstallClickListener implements View.OnClickListener {
    final ApkInstaller owner;
    final String apkPath;
    final Context context;
    final CenteredDialog dialog;

    InstallClickListener(ApkInstaller owner, String apkPath, Context context, CenteredDialog dialog) {
        this.owner = owner;
        this.apkPath = apkPath;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View paramView) {
        // Mode 644 lets the installer, which runs as another user, read the file in this app's
        // cache directory.
        owner.chmodFile("644", apkPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed when context is not an
        // Activity.
        intent.addFlags(268435456);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        context.startActivity(intent);
        dialog.dismiss();
    }
}
