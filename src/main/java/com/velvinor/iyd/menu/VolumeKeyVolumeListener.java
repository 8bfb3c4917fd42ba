/*
 * Click handler that logs an analytics event, stores volume-key function 1 and re-marks the
 * volume-key buttons from that stored value, selecting the volume button.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class VolumeKeyVolumeListener implements View.OnClickListener {
	VolumeKeyVolumeListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "音量键-音量");
		menu.readerSettings.setVolumeKeyFunc(1);
		menu.selectVolumeKey();
	}

	final ReaderMenuPopup menu;
}
