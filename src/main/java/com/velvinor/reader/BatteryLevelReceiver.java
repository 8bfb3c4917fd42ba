/*
 * Keeps a static battery reading current from battery broadcasts.
 */
package com.velvinor.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {
	final ReaderActivity activity;

	BatteryLevelReceiver(ReaderActivity outer) {
		this.activity = outer;
	}
	
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a "level" extra is stored as 100.
		ReaderActivity.batteryLevel = intent.getIntExtra("level", 100);
	}
}
