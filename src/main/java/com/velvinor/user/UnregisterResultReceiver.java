package com.velvinor.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器：收到结果后注销自身
 */
class UnregisterResultReceiver extends BroadcastReceiver{
	final MainActivity activity;
	UnregisterResultReceiver(MainActivity a) {
		super();
		activity = a;
	}
	/**
	 * Unregisters itself on result code -1 (RESULT_OK) or 1 to 4, so it handles one such
	 * broadcast. Any other code keeps it registered.
	 */
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case -1:
			activity.unregisterReceiver(this);
			break;
		case 1:
			activity.unregisterReceiver(this);
			break;
		case 2:
			activity.unregisterReceiver(this);
			break;
		case 3:
			activity.unregisterReceiver(this);
			break;
		case 4:
			activity.unregisterReceiver(this);
			break;
		default:
			break;
		}
	}
}
