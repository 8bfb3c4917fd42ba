/*
 * On click, passes the label LocalImport to com.umeng.a.a_2.a, then calls the shelf's
 * openLocalBooks.
 */
package com.velvinor.bookcity;

import android.view.View;

class LocalImportListener implements View.OnClickListener {
	final shujia_new shelf;

	LocalImportListener(shujia_new bl) {
		this.shelf = bl;
	}

	public void onClick(View v) {
		com.umeng.a.a_2.a(shelf, "LocalImport");
		shelf.openLocalBooks();
	}
}
