/*
 * On the small text size button, calls com.umeng.a.a_2.a with Reader_TextSize and 小号, then selects
 * font size tab 0.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;

class TextSizeSmallListener implements View.OnClickListener {
	final ReaderPopupMenu menu;

	TextSizeSmallListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.a_2.a(ReaderActivity.instance, "Reader_TextSize", "小号");
		this.menu.selectTab(0);
	}
}
