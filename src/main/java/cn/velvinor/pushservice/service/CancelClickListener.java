/*
 * Negative-button handler for the update prompt; it only prints a console message and installs
 * nothing.
 */
package cn.velvinor.pushservice.service;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final PushManager manager;

	CancelClickListener(PushManager pushManager) {
		this.manager = pushManager;
	}

	public void onClick(DialogInterface dialogInterface, int id) {
		System.out.println("如果不安装，就是起动本应用的通知功能。");
	}
}
