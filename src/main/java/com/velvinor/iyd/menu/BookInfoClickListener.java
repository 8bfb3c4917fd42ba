/*
 * Opens the book details screen from the reader menu: a click hides the popup menu, then, when a
 * reader activity instance exists, starts bookinfo with the current book id and an origin tag of
 * thmenu.
 */
package com.velvinor.iyd.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvinor.bookcity.bookinfo;
import com.velvinor.reader.ReaderActivity;

class BookInfoClickListener implements View.OnClickListener {
	final ReaderPopupMenu menu;

	BookInfoClickListener(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		this.menu.hide(false);

		// With no reader instance, the click only hides the menu.
		if (ReaderActivity.instance != null) {
			Intent intent = new Intent();
			intent.setClass(ReaderActivity.instance, bookinfo.class);
			intent.setFlags(67108864);
			Bundle b = new Bundle();
			String bookid = ReaderActivity.readerView.getBookId();
			b.putString("bookid", bookid);
			b.putString("wheretobookinfo", "thmenu");
			intent.putExtras(b);

			ReaderActivity.instance.startActivity(intent);
		}
	}
}
