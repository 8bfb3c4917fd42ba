/*
 * Keeps the activity's battery fields current from battery-change broadcasts and cancels its wake
 * lock once the charge is 15 percent or lower.
 */
package com.miverel.mupdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {
	
	final MuPDFActivity activity;
	
	BatteryReceiver(MuPDFActivity activity)
	{
		this.activity=activity;
	}
	
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			activity.intLevel = intent.getIntExtra("level", 0);
			activity.intScale = intent.getIntExtra("scale", 100);
			// Integer percent: level 30 on scale 200 gives 3000 / 200 = 15, which counts as low
			// and cancels the wake lock.
			activity.batteryInfo=activity.intLevel * 100 / activity.intScale;
			if (activity.batteryInfo <= 15){
				activity.wakeLockCancel();
			}
		}
	}
}
