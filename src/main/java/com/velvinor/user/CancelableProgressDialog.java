/*
 * Progress dialog for the history screen that lets the back key abort loading: it cancels every
 * request in the given NetRequestQueue and puts the screen into its failed-load state.
 */
package com.velvinor.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.velvinor.util.net.NetRequestQueue;

/**
 * 可取消的自定义进度Dialog对话框
 */
class CancelableProgressDialog extends ProgressDialog {

    final history activity;
    final NetRequestQueue task;

    CancelableProgressDialog(history history, Context context, NetRequestQueue task) {
        super(context);
        this.activity = history;
        this.task = task;
    }

    /**
     * 按键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = false;
        // After cancelling, the shared records are cleared and the failure text and reload link
        // replace the list, then the dialog's default key handling still runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // back键
            task.cancelAll();
            history.loadingDialog.dismiss();
            if(history.records != null) {
                history.records.clear();
            }

            activity.resetRecords();
            activity.emptyText.setText("对不起，联网失败，请稍后重试。");
            activity.emptyText.setVisibility(View.VISIBLE);
            activity.reloadText.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
            retVal = super.onKeyDown(keyCode, event);
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }
}
