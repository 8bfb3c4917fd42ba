/*
 * Opens the pay history page in ClientToWeb when clicked, passing type "payHistory" and origin
 * "usercenter" as extras. FLAG_ACTIVITY_CLEAR_TOP brings an existing ClientToWeb in the task
 * forward and finishes the activities above it, instead of stacking another copy.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.webview.ClientToWeb;

class PayHistoryClickListener implements OnClickListener {
	final Pay payActivity;
	
	PayHistoryClickListener(Pay payactivity) {
		super();
		payActivity = payactivity;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		intent.putExtra("type", "payHistory");
		intent.putExtra("wherecome", "usercenter");
		
		intent.setClass(payActivity, ClientToWeb.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		payActivity.startActivity(intent);
	}
}
