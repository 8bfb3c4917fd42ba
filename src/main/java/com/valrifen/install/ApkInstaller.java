/*
 * Installs the bundled payment APK when com.umpay.huafubao is missing. installHuafubao copies
 * huafubao.apk from assets into the cache directory and starts a FileCheckTask. That task's
 * message reaches InstallHandler on the thread that created this object, which shows either a
 * confirm dialog or a failure toast. The dialog's confirm button uses InstallClickListener, which
 * makes the file readable and opens the system installer; cancel uses DismissClickListener.
 */
package com.valrifen.install;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.velvinor.reader.R;
import com.velvinor.iyd.menu.CenteredDialog;

public class ApkInstaller {
    Activity activity;
    /**
     * Binds to the looper of the thread that constructs ApkInstaller, so that thread must have
     * one.
     */
    Handler handler = new InstallHandler(this);

    public ApkInstaller(Activity activity) {
        this.activity = activity;
    }

    /**
     * context is where the install intent is started from, and apkPath is passed unchanged to the
     * confirm button.
     */
    void showInstallDialog(Context context, String apkPath) {
        CenteredDialog dialog = new CenteredDialog(activity,
                R.layout.reader_custom_alert_dialog, R.style.dlg_dialog);
        TextView tv = (TextView)dialog.findViewById(R.id.alert_dialog_title);
        TextView tv1 = (TextView)dialog.findViewById(R.id.alert_dialog_message);
        Button Yesbut = (Button) dialog.findViewById(R.id.button_alert_dialog_ok);
        Button Nobut = (Button)dialog.findViewById(R.id.button_alert_dialog_cancel);
        tv.setText("安装提示");
        tv1.setText("是否安装话付宝支付");
        Yesbut.setText("确定");
        Yesbut.setOnClickListener(new InstallClickListener(this,apkPath, context, dialog));
        Nobut.setText("取消");
        Nobut.setOnClickListener(new DismissClickListener(this,dialog));
        dialog.show();
    }

    private void execShell(String cmd) throws IOException {
        Runtime.getRuntime().exec(cmd);
    }

    /**
     * Failures are only logged, so callers go on whether or not the mode changed.
     */
    void chmodFile(String mask, String filePath) {
        try {
            execShell("chmod " + mask + " " + filePath);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * 将assets中的文件复制到指定路径
     * @param localContext
     * @param fileName
     * @param filePath
     * @return 是否复制成功
     */
    private boolean copyAssetToFile(Context localContext, String fileName,
                                    String filePath) {
        InputStream localInputStream = null;
        File localFile;
        FileOutputStream localFileOutputStream = null;
        byte[] arrayOfByte;
        int i;
        // Stays false unless the whole asset was written; after an IOException a partly written
        // file stays in place.
        boolean out = false;
        try {
            localInputStream = localContext.getAssets().open(fileName);
            localFile = new File(filePath);
            // createNewFile leaves an existing file alone; the FileOutputStream below truncates it
            // anyway.
            localFile.createNewFile();
            localFileOutputStream = new FileOutputStream(localFile);
            arrayOfByte = new byte[1024];
            // Copies in 1024-byte blocks until read returns -1 at end of stream.
            while ((i = localInputStream.read(arrayOfByte)) > 0)
                localFileOutputStream.write(arrayOfByte, 0, i);
            localFileOutputStream.close();
            localInputStream.close();
            out = true;
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        } finally {
            // On success the streams are closed a second time here, which has no effect.
            try {
                if (localFileOutputStream != null)
                    localFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (localInputStream != null)
                    localInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * 判断是否已安装话付宝支付
     * @return
     */
    private boolean isHuafubaoInstalled() {
        List<PackageInfo> packageInfos = activity.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if(packageInfos.get(i).packageName.equalsIgnoreCase("com.umpay.huafubao")){
                return true;
            }
        }
        return false;
    }

    // 空实现
    final void hideProgress() {

    }
    /**
     * 安装话付宝
     */
    public boolean installHuafubao() {
        // Returns true when the package is already installed; false means the copy and the check
        // have been started.
        boolean installFlag = isHuafubaoInstalled();
        if (!installFlag) {
			String apkPath = activity.getCacheDir().getAbsolutePath() + "/huafubao.apk";
			// FileCheckTask judges the copy by whether the file exists afterwards, on its own
			// thread, reporting through handler.
			copyAssetToFile(activity, "huafubao.apk", apkPath);
			new Thread(new FileCheckTask(this, apkPath)).start();
        }
        return installFlag;
    }
}
