/*
 * Click handler that logs an analytics event, stores note style 1 and re-marks the note-style
 * buttons, which selects the highlightButton field's view.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.readeriyd.BookView;
import com.umeng.analytics.MobclickAgent;

class UnderlineClickListener implements View.OnClickListener {
	UnderlineClickListener(ReaderMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ReaderActivity.instance, "Reader_MoreOption", "笔记-划线");
		this.menu.readerSettings.setNoteStyleMode(1);
		// A noteMode of 0 is left alone; any other value takes the new style, 1, so the active
		// note mode uses it from now on.
		if (BookView.noteMode != 0) {
			BookView.noteMode = this.menu.readerSettings.getNoteStyleMode();
		}
		this.menu.selectHighlightMode();
	}

	final ReaderMenuPopup menu;
}
