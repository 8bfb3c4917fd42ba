/*
 * Singleton that starts the push service and shows the prompt for installing its APK. start stores
 * the Activity in a static field that InstallHandler also reads, then sends the service intent.
 * The installing flag is shared with the confirm, cancel and key listeners, which clear it
 * whenever the dialog is answered or backed out of. It also has static helpers to run shell
 * commands, change file modes and read a stream fully into memory.
 */
package cn.velvinor.pushservice.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InstallHelper {
	private static InstallHelper instance = new InstallHelper();
	/**
	 * When true, both dialog buttons record a stats event.
	 */
	boolean statsEnabled = true;
	private ProgressDialog progressDialog = null;
	static Activity activity;
	boolean installing = false;
	
	private Handler handler = new InstallHandler(this);
	
	private InstallHelper() {
	}
	
	public static InstallHelper getInstance() {
		return instance;
	}
	
	/**
	 * Starts the command without waiting for it or reading its output, and discards the Process.
	 */
	public static void exec2(String comm) throws IOException {
		Runtime runtime = Runtime.getRuntime();
		runtime.exec(comm);
	}
	
	public static void chmod(String mode, String filename) {
		try {
			exec2("chmod " + mode + " " + filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for a null stream or when reading fails, and closes the stream in every case.
	 * Example: a 25 KB stream is read in chunks of 10240, 10240 and 5120 bytes.
	 */
	public static byte[] readAll(InputStream inputStream) {
    	byte[] data = null;
    	if (inputStream == null)
    		return data;
    	try {
    		ByteArrayOutputStream sink = new ByteArrayOutputStream();
    		byte[] buf = new byte[10*1024];
    		while (true) 
    		{
    			int len = inputStream.read(buf);
    			// read returns -1 at end of stream; a return of 0 also ends the loop.
    			if (len <= 0) break;
    			sink.write(buf, 0, len);
    		};
    		sink.close();
    		data = sink.toByteArray();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	finally
    	{
    		try {
    			inputStream.close();
    		} catch (IOException e2) {
    			e2.printStackTrace();
    		}
    	}
    	return data;
    }

	/**
	 * With no stored device token, the intent carries appid and certificate from PushConfig; once
	 * a token exists, the intent is sent without them.
	 */
	private void startPushService() {
		Intent i = new Intent("cn.velvinor.pushservice.service.PushService");
		if (PushConfig.getInstance().getDeviceToken(activity).equals(""))
		{
			System.out.println("InstallHelper.RunningService.启动PUSH服务 appid = ["
					+PushConfig.getInstance().getAppId()+"]");
			Bundle b = new Bundle();
			b.putString("appid", PushConfig.getInstance().getAppId());
			b.putString("certificate", PushConfig.getInstance().getCertificate());
			i.putExtras(b );
		}
		else
			System.out.println("InstallHelper.RunningService.启动PUSH服务");
		// Limits the intent to a service inside this app's own package.
		i.setPackage(activity.getPackageName());
		activity.startService(i);
	}
	
	public void start(Activity activity) {
		// Sets the static field through the instance, so every user of InstallHelper.activity sees
		// this Activity.
		this.activity = activity;
		startPushService();
	}

	/**
	 * Toggles installing: if it is already true, the call only clears it and shows nothing, so a
	 * second request while a prompt is open does not stack a second dialog. Otherwise it sets the
	 * flag and builds a dialog whose three listeners each clear it again.
	 */
	public void showInstallDialog(final Context context, final String apkPath) {
		if (installing == true) {
			installing = false;
		}else{
			installing = true;
		final CheckBox hitCheckBox = new CheckBox(context);
		hitCheckBox.setText("不再显示");
		hitCheckBox.setChecked(false);
		
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setTitle("安装提示");
		dlgBuilder.setMessage("轻松使用i悦读云同步，保障数据安全，请您安装Push Service");
		dlgBuilder.setView(hitCheckBox);
		dlgBuilder.setOnKeyListener(new InstallKeyListener(this));
		dlgBuilder.setPositiveButton("安装",  new InstallConfirmListener(this, context, hitCheckBox, apkPath));
		dlgBuilder.setNegativeButton("取消",  new InstallCancelListener(this, context, hitCheckBox));
		dlgBuilder.show();
		}
	}
}
