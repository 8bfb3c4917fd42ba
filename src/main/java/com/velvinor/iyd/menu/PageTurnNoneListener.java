/*
 * Click handler for page-turn mode 0: logs an analytics event, marks the button, sets the shared
 * ReaderConfig.pageMode, stores anim mode 0 so the next show re-marks it, and pushes the mode to
 * the reader view.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.readeriyd.ReaderConfig;
import com.umeng.analytics.MobclickAgent;

class PageTurnNoneListener implements View.OnClickListener {
	PageTurnNoneListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "翻页-无");

		ReaderMenuPopup.selectPageTurnMode(menu, 0);

		ReaderConfig.pageMode = 0;

		menu.readerSettings
				.setAnimMode(0);

		ReaderActivity.readerView.setPageMode(ReaderConfig.pageMode);
	}

	final ReaderMenuPopup menu;
}
