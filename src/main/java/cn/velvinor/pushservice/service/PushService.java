package cn.velvinor.pushservice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * The push service (action cn.velvinor.pushservice.service.PushService). Without a stored
 * device token it registers the device and then starts polling (or stops when registering
 * fails); with one it polls at once. Extras "appid" and "certificate" ask it to authorise that
 * app, which is then sent the token.
 */
public class PushService extends Service {
	private BatteryLevelReceiver batteryReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		PushManager.getInstance().setContext(this);
		batteryReceiver = new BatteryLevelReceiver(this);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushManager manager = PushManager.getInstance();
		SharedPreferences preferences = getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		String token = preferences.getString("token", "");
		String appId = intent != null ? intent.getStringExtra("appid") : null;
		String certificate = intent != null ? intent.getStringExtra("certificate") : null;
		if (token.equals("")) {
			new PushStartThread(this).start();
		} else {
			manager.setDeviceToken(token);
			if (appId != null)
				new AppRegisterThread(this, appId, certificate).start();
			manager.startAlarm();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(batteryReceiver);
		PushManager.getInstance().cancelAlarm();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
