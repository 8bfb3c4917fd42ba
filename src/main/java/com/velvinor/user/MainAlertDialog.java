package com.velvinor.user;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 主窗口对话框
 */
class MainAlertDialog extends AlertDialog{
	final MainActivity activity;
	/**
	 * Keeps a reference to its MainActivity and adds no behaviour of its own.
	 */
	MainAlertDialog(MainActivity a, Context context) {
		super(context);
		activity = a;
	}
}
