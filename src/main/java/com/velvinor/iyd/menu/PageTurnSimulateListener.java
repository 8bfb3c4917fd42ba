/*
 * Click handler for page-turn mode 1: logs an analytics event, marks the button, sets the shared
 * ReaderConfig.pageMode, pushes it to the reader view, then stores anim mode 1 so the next show
 * re-marks it.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.readeriyd.ReaderConfig;
import com.umeng.analytics.MobclickAgent;

class PageTurnSimulateListener implements View.OnClickListener {
	PageTurnSimulateListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "翻页-仿真");

		ReaderMenuPopup.selectPageTurnMode(menu, 1);

		ReaderConfig.pageMode = 1;

		ReaderActivity.readerView.setPageMode(ReaderConfig.pageMode);

		menu.readerSettings
				.setAnimMode(1);
	}

	final ReaderMenuPopup menu;
}
