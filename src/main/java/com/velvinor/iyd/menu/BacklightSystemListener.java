/*
 * Click handler for backlight timer type 0: logs an analytics event, stores type 0 in the settings
 * and on the activity, then re-marks the backlight buttons from the stored value.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class BacklightSystemListener implements View.OnClickListener {
	BacklightSystemListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "背光-跟随系统");
		menu.readerSettings
				.setLightTimerType(0);
		ReaderActivity.instance.setLightTimerType(0);
		menu.selectBacklight();
	}

	final ReaderMenuPopup menu;
}
