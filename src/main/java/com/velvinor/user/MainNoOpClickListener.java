package com.velvinor.user;

import android.content.DialogInterface;

/**
 *  主窗口对话框空点击监听器：点击时不做处理
 */
class MainNoOpClickListener implements DialogInterface.OnClickListener{
	final MainActivity activity;
	MainNoOpClickListener(MainActivity a) {
		activity = a;
	}
	/**
	 * Does nothing, so the button only closes the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {
	}
}
