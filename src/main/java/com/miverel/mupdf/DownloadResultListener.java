/*
 * Handles a download result on behalf of the activity: code 1 opens the file, code 0 shows a
 * dialog whose buttons retry the plugin download or finish the activity, and any other code
 * finishes the activity at once.
 */
package com.miverel.mupdf;

import android.app.AlertDialog;

class DownloadResultListener implements downloadPdfLib.downloadListener {
    final PDFforExternalActivity activity;

    DownloadResultListener(PDFforExternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void result(int code) {
        if (code == 1) {
            activity.openFile();
            return;
        }
        if (code == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("PDF插件下载失败，是否重试？");
            builder.setPositiveButton("重试", new RetryClickListener(this));
            builder.setNegativeButton("取消", new CancelClickListener(this));
            builder.create().show();
            return;
        }
        activity.finish();
    }
}
