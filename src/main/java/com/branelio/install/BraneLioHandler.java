/*
 * Handles replies from the launcher's background steps on the launcher's thread. It first
 * dismisses the progress dialog. What 100 shows obj as alert text. Any other message is parsed as
 * a JSON reply with retCode and URL into the launcher's result, and then the user is asked whether
 * to install the payment service. What 1 also carries a downloaded APK path, which is made
 * world-readable and opened in the system package installer.
 */
package com.branelio.install;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.branelio.client.core.billing.model.BillingResult;

final class BraneLioHandler extends Handler {
    final BraneLioLauncher owner;
    BraneLioHandler(BraneLioLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
    	// progressDialog is set just before each background step starts, so this ends whichever
    	// wait was on screen.
    	owner.progressDialog.dismiss();
    	if(msg.what==100){
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
			builder.setTitle("提示").setMessage(msg.obj.toString()).setPositiveButton("确定", null);
			Dialog cwjDialog = builder.create();
			cwjDialog.show();
    	}else{
			if (msg.what == 1) {
				String path = (String) msg.obj;
				try {
					// Mode 644 lets the installer, which runs as another user, read the file in
					// this app's cache directory.
					String cmd = "chmod 644 " + path;
					Runtime.getRuntime().exec(cmd);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Intent it = new Intent("android.intent.action.VIEW");
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
				owner.activity.startActivity(it);
			}

			// A fresh result replaces any earlier one, and InstallConfirmListener reads its url
			// when the user confirms.
			owner.result = new BillingResult();
			try {
				JSONObject resultJson = new JSONObject(msg.obj.toString());
				owner.result.retCode = resultJson.getString("retCode");
				owner.result.url = resultJson.getString("URL");
			} catch (JSONException e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
				builder.setTitle("提示").setMessage("解析服务器数据错误。").setPositiveButton("确定", null);
				Dialog cwjDialog = builder.create();
				cwjDialog.show();
				e.printStackTrace();
				// Returning here skips the install prompt when the reply is not JSON or lacks
				// retCode or URL.
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
			builder.setTitle("提示").setMessage("您手机上没有安装安全支付服务，是否安装？").setPositiveButton("确定", new InstallConfirmListener(this));
			builder.setNegativeButton("取消", null);
			Dialog cwjDialog2 = builder.create();
			cwjDialog2.show();
	        super.handleMessage(msg);
    	}
    }
}
