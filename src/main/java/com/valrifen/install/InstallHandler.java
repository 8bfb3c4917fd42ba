/*
 * Receives FileCheckTask results on the installer's thread. What 1 shows the install dialog for
 * the path in obj, what 2 shows a failure toast, and other codes are ignored.
 */
package com.valrifen.install;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class InstallHandler extends Handler {
    final ApkInstaller owner;

    InstallHandler(ApkInstaller owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    owner.hideProgress();
                    String apkPath = (String) msg.obj;
                    owner.showInstallDialog(owner.activity, apkPath);
                    break;
                case 2:
                    owner.hideProgress();
                    Toast.makeText(owner.activity, "下载失败.", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
