/*
 * Runs off the UI thread to download the APK at the given URL into the app's cache directory as
 * temp.apk, then sends the file path to the launcher's handler.
 */
package com.branelio.install;

import android.os.Message;

import java.io.File;

final class ApkDownloadTask implements Runnable {
    final BraneLioLauncher owner;
    private final String apkPath;
    ApkDownloadTask(BraneLioLauncher owner, String apkPath) {
        this.owner = owner;
        this.apkPath = apkPath;
    }
    @Override
    public final void run() {
        File cacheDir = owner.activity.getCacheDir();
        String path = cacheDir.getAbsolutePath() + "/temp.apk";
        owner.downloadApk(apkPath, path);
        Message message = owner.handler.obtainMessage();
        // What 1 tells BraneLioHandler that obj is a downloaded APK path to open in the installer.
        message.what = 1;
        message.obj = path;
        owner.handler.sendMessage(message);
    }
}
