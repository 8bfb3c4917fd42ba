/*
 * Shows toasts from any thread. Each call starts a thread whose ToastRunnable posts to a
 * main-looper handler, where one shared toast is reused; showToast uses the long duration.
 */
package com.velvinor.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	static Handler handler = new Handler(Looper.getMainLooper());

	static Toast toast = null;

	static Object lock = new Object();

	public static void showToast(Context context, String text) {
		showToastWithDuration(context, text, Toast.LENGTH_LONG);
	}

	public static void showToastWithDuration(Context context, String text,
			int duration) {
		new Thread(new ToastRunnable(text, duration, context)).start();
	}

}
