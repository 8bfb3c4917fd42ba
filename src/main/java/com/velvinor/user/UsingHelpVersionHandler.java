package com.velvinor.user;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * 使用帮助版本消息处理器：处理帮助内容加载并显示版本号
 */
class UsingHelpVersionHandler extends Handler{
	final yonghu_help owner;
	UsingHelpVersionHandler(yonghu_help help) {
		owner = help;
	}
	public void handleMessage(Message msg) {
		// Any exception while handling, such as a payload that is not byte[], is printed and
		// swallowed.
		try {
			switch(msg.what){
			case 51://帮助
				// Dismissed before the version lookup and parse, so the dialog closes on every
				// outcome.
				yonghu_help.loadingDialog.dismiss();
				String versionName = null;
				PackageManager packageManager = owner.getPackageManager();
				// A missing package leaves versionName null, and the version suffix is left off.
				try {
					versionName = packageManager.getPackageInfo(owner.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if(msg.arg1 == 1 && msg.obj!=null) {
					String res = new String((byte[])msg.obj);
					ProfileParser pp = new ProfileParser();
	                boolean isOk = pp.parseHelp(res);
	                if(!isOk || ProfileParser.helpContent == null || ProfileParser.helpTitle == null || 
	                		ProfileParser.helpContent.equals("") || ProfileParser.helpTitle.equals("")){
	                	Toast.makeText(owner, "获取失败!!", Toast.LENGTH_SHORT).show();
	                	return;
	                }
	                // The version label is appended with no separator: body "abc" and version
	                // "1.2" give "abc当前版本：1.2".
	                owner.contentText.setText(ProfileParser.helpContent+(versionName!=null ? "当前版本："+versionName : ""));
				} else {
					owner.titleText.setText("对不起，联网失败，请稍后重试。");
					owner.titleText.setVisibility(View.VISIBLE);
					owner.reloadText.setVisibility(View.VISIBLE);
					DialogUtil.showReturnAlert(owner,"", "对不起，联网失败，请稍后重试。");
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
