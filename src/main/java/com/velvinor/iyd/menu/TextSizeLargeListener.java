/*
 * On the large text size button, calls com.umeng.a.a_2.a with Reader_TextSize and 大号, then selects
 * font size tab 2.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;

class TextSizeLargeListener implements View.OnClickListener {
	final ReaderPopupMenu menu;

	TextSizeLargeListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.a_2.a(ReaderActivity.instance, "Reader_TextSize", "大号");
		this.menu.selectTab(2);
	}
}
