package cn.velvinor.pushservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the repeating alarm that PushManager.startAlarm sets: polls the push server once.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PushManager manager = PushManager.getInstance();
		if (manager.context == null)
			manager.setContext(context.getApplicationContext());
		manager.requestPushService();
	}
}
