/*
 * Posts and cancels the app's ongoing notification. One shared instance keeps the first Context
 * and its NotificationManager. showNotification uses id 101, and tapping the notification opens
 * HandleNotify with tag 101, which relaunches from the logo screen if the shelf activity is gone.
 */
package com.velvinor.notificationmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
	
	private static NotificationHelper instance = null;
	
	private Context context = null;
	
	private NotificationManager notificationManager = null;
	
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}

		return instance;
	}
	
	private NotificationHelper(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void showNotification() {
		Intent intent = new Intent();
		intent.putExtra("tag", 101);
		intent.setClass(context, HandleNotify.class);

		PendingIntent pi = PendingIntent.getActivity(context, 101, intent, 0);

		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = "i悦读";
		// FLAG_ONGOING_EVENT stops the user from clearing the notification; it stays until
		// cancelNotification(101) runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(context, "i悦读", "点击返回i悦读", pi);

		notificationManager.notify(101, notification);
	}
	
	/**
	 * Pass 101 to remove the notification posted by showNotification.
	 */
	public void cancelNotification(int id) {
		if (notificationManager != null) {
			notificationManager.cancel(id);
		}
	}
}
