package cn.velvinor.pushservice.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

import com.velvinor.sunshinereader.logo.BookCityHelper;

/**
 * Receives the push service's broadcasts (action cn.velvinor.pushservice.client.BaseReciver).
 * "toappid"="all": the service registered (again); this app asks it for the device token.
 * For this app's id: "save"="true" stores "token" as the device token; otherwise "msg" is shown
 * (noti_mode "dialog" as DialogBox, else as a notification that opens the app), and a msg that
 * is a JSON array of {"url"} entries is downloaded instead.
 */
public class BaseReciver extends BroadcastReceiver {
	static final int NOTIFICATION_ID = 102;

	public static String getDownloadDir(Context context) {
		File dir = context.getExternalFilesDir("pushservice");
		if (dir == null)
			dir = new File(context.getFilesDir(), "pushservice");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PushConfig config = PushConfig.getInstance();
		String toAppId = intent.getStringExtra("toappid");
		if ("all".equals(toAppId)) {
			Intent service = new Intent("cn.velvinor.pushservice.service.PushService");
			service.setPackage(context.getPackageName());
			service.putExtra("appid", config.getAppId());
			service.putExtra("certificate", config.getCertificate());
			context.startService(service);
			return;
		}
		if (toAppId == null || !toAppId.equals(config.getAppId()))
			return;
		if ("true".equals(intent.getStringExtra("save"))) {
			SharedPreferences preferences = context.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("deviceToken", intent.getStringExtra("token"));
			editor.commit();
			return;
		}
		String msg = intent.getStringExtra("msg");
		if (msg == null)
			return;
		if (msg.trim().startsWith("[")) {
			try {
				JSONArray attachments = new JSONArray(msg);
				for (int i = 0; i < attachments.length(); i++) {
					if (BookCityHelper.showInfoOption.getValue())
						new Thread(new DownloadTaskLogged(this, context, attachments, i)).start();
					else
						new Thread(new DownloadTask(this, context, attachments, i)).start();
				}
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String title = intent.getStringExtra("alerttitle");
		String text = intent.getStringExtra("alerttext");
		if ("dialog".equals(intent.getStringExtra("noti_mode"))) {
			Intent dialog = new Intent(context, DialogBox.class);
			dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.putExtra("alerttitle", title);
			dialog.putExtra("alerttext", text != null ? text : msg);
			context.startActivity(dialog);
			return;
		}
		Intent open = new Intent();
		open.setClassName(context, config.logoClass);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open.putExtra("msg", msg);
		PendingIntent pending = PendingIntent.getActivity(context, 0, open, 0);
		int icon = config.getIcon(context);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
				.setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(text != null ? text : msg)
				.setContentIntent(pending)
				.setAutoCancel(true);
		String sound = intent.getStringExtra("sound");
		if (sound != null && sound.length() > 0)
			builder.setDefaults(Notification.DEFAULT_SOUND);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.getNotification());
	}
}
