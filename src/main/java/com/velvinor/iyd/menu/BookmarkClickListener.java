/*
 * Toggles a bookmark from the reader menu. It picks the PDF or text activity as context, then
 * either removes an existing bookmark or reports whether one is now present. It then refreshes the
 * icon and closes both menu layers.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.widget.Toast;

import com.miverel.mupdf.MuPDFActivity;

class BookmarkClickListener implements View.OnClickListener {
	final ReaderPopupMenu menu;

	BookmarkClickListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		// Set first because every toast and bookmark call below uses menu.context.
		if (this.menu.isPdfMode) {
			this.menu.context = MuPDFActivity.instance;
		} else {
			this.menu.context = MenuManager.activity;
		}
		if (this.menu.isBookmarked()) {
			com.umeng.a.a_2
					.a(this.menu.context, "Reader_BookMark", "删除书签");
			this.menu.removeBookmark();
			Toast.makeText(this.menu.context, "删除书签成功", Toast.LENGTH_SHORT)
					.show();
		} else {
			com.umeng.a.a_2
					.a(this.menu.context, "Reader_BookMark", "添加书签");
			if (this.menu.hasBookmarkHere()) {
				Toast.makeText(this.menu.context, "添加书签成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.menu.context, "添加书签失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		this.menu.updateBookmarkIcon();
		this.menu.hide(false);
		this.menu.hideMenu();
	}
}
