/*
 * Handles the confirm button of the install prompt. It shows a download progress dialog and starts
 * ApkDownloadTask on a new thread, using the URL stored in the launcher's result.
 */
package com.branelio.install;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class InstallConfirmListener implements DialogInterface.OnClickListener {
    final BraneLioHandler owner;
    InstallConfirmListener(BraneLioHandler owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
	    	owner.owner.progressDialog=ProgressDialog.show(owner.owner.activity, "提示", "正在下载安全支付软件....");
	    	new Thread(new ApkDownloadTask(owner.owner, owner.owner.result.url)).start();
    }
}
