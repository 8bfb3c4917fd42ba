/*
 * Click handler for backlight timer type 2: logs an analytics event, stores type 2 in the settings
 * and on the activity, then re-marks the backlight buttons from the stored value.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class Backlight30MinListener implements View.OnClickListener {
	Backlight30MinListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "背光-30分钟");
		menu.readerSettings
				.setLightTimerType(2);
		ReaderActivity.instance.setLightTimerType(2);
		menu.selectBacklight();
	}

	final ReaderMenuPopup menu;
}
