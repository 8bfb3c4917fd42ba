/*
 * Worker-thread check that the copied APK exists. It sends what 1 with the path when the file is
 * found, or what 2 otherwise, to the installer's handler.
 */
package com.valrifen.install;

import android.os.Message;

import java.io.File;

class FileCheckTask implements Runnable {
    final ApkInstaller owner;
    final String apkPath;

    FileCheckTask(ApkInstaller owner, String apkPath) {
        this.owner = owner;
        this.apkPath = apkPath;
    }

    @Override
    public void run() {
        File apkFile = new File(apkPath);
        Message message = new Message();
        if (apkFile.exists()) {
            message.what = 1;
        } else {
            message.what = 2;
        }
        message.obj = apkPath;
        owner.handler.sendMessage(message);
    }
}
