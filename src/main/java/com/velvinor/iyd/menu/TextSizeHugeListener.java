/*
 * On the extra-large text size button, calls com.umeng.a.a_2.a with Reader_TextSize and 超大, then
 * selects font size tab 3.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.reader.ReaderActivity;

class TextSizeHugeListener implements View.OnClickListener {
	final ReaderPopupMenu menu;

	TextSizeHugeListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.a_2.a(ReaderActivity.instance, "Reader_TextSize", "超大");
		this.menu.selectTab(3);
	}
}
