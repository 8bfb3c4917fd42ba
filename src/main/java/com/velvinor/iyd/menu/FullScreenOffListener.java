/*
 * Click handler that logs an analytics event, marks the full-screen off button (index 1), then
 * stores full screen as false and applies it.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class FullScreenOffListener implements View.OnClickListener {
	FullScreenOffListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "全屏-关");
		menu.selectFullScreen(1);
		menu.setFullScreen(false);
	}

	final ReaderMenuPopup menu;
}
