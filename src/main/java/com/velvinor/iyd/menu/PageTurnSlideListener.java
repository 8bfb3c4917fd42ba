/*
 * Click handler for page-turn mode 2: logs an analytics event, marks the button, sets the shared
 * ReaderConfig.pageMode, stores anim mode 2 so the next show re-marks it, and pushes the mode to
 * the reader view.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.readeriyd.ReaderConfig;
import com.umeng.analytics.MobclickAgent;

class PageTurnSlideListener implements View.OnClickListener {
	PageTurnSlideListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "翻页-滑动");

		ReaderMenuPopup.selectPageTurnMode(menu, 2);

		ReaderConfig.pageMode = 2;

		menu.readerSettings
				.setAnimMode(2);

		ReaderActivity.readerView.setPageMode(ReaderConfig.pageMode);
	}

	final ReaderMenuPopup menu;
}
