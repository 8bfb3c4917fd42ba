/*
 * Opens the book at the clicked position. Positions at or beyond resultBooks.size() are ignored,
 * so extra rows past the results do nothing.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final sousuo owner;

	SearchItemClickListener(sousuo bl) {
		this.owner = bl;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position < owner.resultBooks.size()) {
			owner.openBookInfo(position);
		}
	}

}
