/*
 * Click handler that logs an analytics event, sets rotate mode -1 on the activity, then re-marks
 * the orientation buttons from the settings store.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class OrientationAutoListener implements View.OnClickListener {
	OrientationAutoListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "版式-跟随系统");
		ReaderActivity.instance.setRotateMode(-1);
		menu.selectOrientation();
	}

	final ReaderMenuPopup menu;
}
