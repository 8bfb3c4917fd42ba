/*
 * Exit button listener for the showDia alert: it calls exitApp and then finishes the activity.
 */
package com.velvinor.util;

import android.view.View;

/**
 * 弹出框对话框 退出按钮监听。 调用外部方法退出应用。
 * 
 *
 */
class DialogExitClickListener implements View.OnClickListener {
	final showDia dialog;

	DialogExitClickListener(showDia dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.exitApp();
		dialog.finish();
	}
}
