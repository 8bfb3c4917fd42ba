/*
 * Click handler for backlight timer type 1: logs an analytics event, stores type 1 in the settings
 * and on the activity, then re-marks the backlight buttons from the stored value.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class Backlight10MinListener implements View.OnClickListener {
	Backlight10MinListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "背光-10分钟");
		menu.readerSettings
				.setLightTimerType(1);
		ReaderActivity.instance.setLightTimerType(1);
		menu.selectBacklight();
	}

	final ReaderMenuPopup menu;
}
