package com.velvinor.user;

import android.view.View;

/**
 * 使用帮助重试监听器：点击网络错误提示重载内容
 */
class UsingHelpRetryListener implements View.OnClickListener{
	final yonghu_help owner;
	UsingHelpRetryListener(yonghu_help help) {
		owner = help;
	}
	@Override
	public void onClick(View v) {
		owner.titleText.setVisibility(View.GONE);
		owner.reloadText.setVisibility(View.GONE);
		owner.loadHelpContent();
	}
}
