/*
 * Click handler that logs an analytics event, marks the full-screen on button (index 0), then
 * stores full screen as true and applies it.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class FullScreenOnListener implements View.OnClickListener {
	FullScreenOnListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "全屏-开");
		menu.selectFullScreen(0);
		menu.setFullScreen(true);
	}

	final ReaderMenuPopup menu;
}
