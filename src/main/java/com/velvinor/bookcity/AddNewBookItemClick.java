/*
 * Forwards the position of a tapped list row to AddNewBook.openItem and ignores the row view and
 * id.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class AddNewBookItemClick implements AdapterView.OnItemClickListener {
	final AddNewBook activity;
	AddNewBookItemClick(final AddNewBook addNewBook) {activity = addNewBook;}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openItem(position);
	}
}
