/*
 * Broadcast receiver that copies the battery level extra from each intent it receives into the
 * shared PushManager.
 */
package cn.velvinor.pushservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {

	final PushService service;

	BatteryLevelReceiver(PushService pushService) {
		this.service = pushService;
	}

	public void onReceive(Context context, Intent intent) {
		// A missing "level" extra defaults to 100, the same value PushManager starts with.
		int level = intent.getIntExtra("level", 100);
		PushManager.getInstance().setBatteryLevel(level);
	}
}
