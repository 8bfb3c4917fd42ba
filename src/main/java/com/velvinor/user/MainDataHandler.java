package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.util.UserStats;

/**
 * 主窗口数据处理器：处理登陆信息加载
 */
class MainDataHandler extends Handler {
	final MainActivity activity;
	MainDataHandler(MainActivity a) {
		activity = a;
	}
	/**
	 * The finally block clears the loading flag and refreshes user info after every message, even
	 * on a failed parse or an exception.
	 */
	public void handleMessage(Message msg) {
		try {
			switch(msg.what){
				case 32://登陆
					if(msg.arg1 == 1 && msg.obj!=null) {
						String res = new String((byte[])msg.obj);
						AccountInfoResponse lrp = new AccountInfoResponse();
						if(lrp.parseJson(res)) {
							// Drops the last character; a 4-character value keeps its first 3. An
							// empty value throws, and the exception is caught below.
							activity.remainPoints = (lrp.remainPoints).substring(0,lrp.remainPoints.length()-1);
	        	      		activity.ticketSum = lrp.ticketSum;
	        	      		activity.gradeName = lrp.gradeName;
	        	      		activity.level = lrp.level;
	        	      		activity.nextLevelNeed = lrp.nextLevelNeed;
	        	      		activity.integral = lrp.integral;
	        	      		// gradeName is stored per user, under an option group named after the
	        	      		// user name.
	        	      		StringOption userOption = new StringOption("Option"+UserSettings.getUserName(), "gradeName", "");
	        	      		userOption.setValue(activity.gradeName);
	        	      		// A null or empty value keeps the activity's earlier send mode and
	        	      		// button text.
	        	      		if(lrp.activeSendMode != null && !lrp.activeSendMode.equals("")) {
	        	      			activity.activeSendMode = lrp.activeSendMode;
	        	      		}
	        	      		if(lrp.activeBtnText != null && !lrp.activeBtnText.equals("")) {
	        	      			activity.activeBtnText = lrp.activeBtnText;
	        	      		}
	        	      		UserStats.getInstance().addCredit(activity.integral);
	        	      		activity.cmdKey = lrp.cmdKey;
	        	      		//根据读者等级显示的皇冠
	        	      		if(activity.level >= 8){
	        	      			activity.crownView.setBackgroundResource(R.drawable.huangguan_l);
	        	      		} else {
	        	      			activity.crownView.setBackgroundResource(R.drawable.huangguan);
	        	      		}
	        	      		// Shown unless cmdKey is exactly "inPeriod"; this code never hides it
	        	      		// again.
	        	      		if(activity.cmdKey == null || !activity.cmdKey.equals("inPeriod")) {
	        	      			activity.promotionView.setVisibility(View.VISIBLE);
	        	      		}
						} else {
							Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Only a network failure resets the counters to defaults; a failed parse
						// keeps the old values.
						activity.gradeName = "";
						activity.level = 0;
						activity.nextLevelNeed = 0;
						activity.integral = 0;
						activity.remainPoints = "0";
						activity.ticketSum = "0";
						Toast.makeText(activity, "对不起，联网失败，请稍后重试",
	        	      			Toast.LENGTH_SHORT).show();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.setLoading(false);
			activity.refreshUserInfo();
		}
	}
}
