package com.velvinor.user;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

/**
 * 主窗口对话框关闭监听器：点击时关闭对话框
 */
class MainDialogDismissListener implements View.OnClickListener{
	final MainActivity activity;
	final CenteredDialog dialog;
	MainDialogDismissListener(MainActivity a, CenteredDialog d) {
		activity = a;
		dialog = d;
	}
	/**
	 * Dismisses only the given dialog; the activity stays open.
	 */
	public void onClick(View v) {
		dialog.dismiss();
	}
}
