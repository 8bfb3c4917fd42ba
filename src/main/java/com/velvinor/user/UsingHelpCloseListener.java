package com.velvinor.user;

import android.view.View;

/**
 * 使用帮助关闭监听器：点击时关闭页面
 */
class UsingHelpCloseListener implements View.OnClickListener{
	final yonghu_help owner;
	UsingHelpCloseListener(yonghu_help help) {
		owner = help;
	}
	/**
	 * Closes the owning yonghu_help page; the clicked view is ignored.
	 */
	public void onClick(View v) {
		owner.finish();
	}
}
