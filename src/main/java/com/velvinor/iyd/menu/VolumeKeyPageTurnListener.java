/*
 * Click handler that logs an analytics event, stores volume-key function 0 and re-marks the
 * volume-key buttons from that stored value, selecting the page button.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class VolumeKeyPageTurnListener implements View.OnClickListener {
	VolumeKeyPageTurnListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "音量键-翻页");
		menu.readerSettings.setVolumeKeyFunc(0);
		menu.selectVolumeKey();
	}

	final ReaderMenuPopup menu;
}
