/*
 * Click handler that logs an analytics event, closes the popup, sets rotate mode 0 on the
 * activity, then re-marks the orientation buttons from the settings store.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class OrientationLandscapeListener implements View.OnClickListener {
	OrientationLandscapeListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "版式-锁定横屏");
		menu.dismissPopup();
		ReaderActivity.instance.setRotateMode(0);
		menu.selectOrientation();
	}

	final ReaderMenuPopup menu;
}
