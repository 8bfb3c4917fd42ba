/*
 * Click handler that logs an analytics event, stores note style 2 and re-marks the note-style
 * buttons, which selects the underlineButton field's view; BookView.noteMode is left unchanged.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

class HighlightClickListener implements View.OnClickListener {
	HighlightClickListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "笔记-高亮");
		this.menu.readerSettings.setNoteStyleMode(2);
		this.menu.selectHighlightMode();
	}

	final ReaderMenuPopup menu;
}
