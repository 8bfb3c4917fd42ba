/*
 * Item listener for a popup list that just dismisses the popup window it was given, whichever item
 * is clicked.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class PopupDismissItemListener implements AdapterView.OnItemClickListener {
	final ClassificationRank rank;
	final PopupWindow window;

	PopupDismissItemListener(ClassificationRank rank, PopupWindow window) {
		this.rank = rank;
		this.window = window;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		window.dismiss();
	}

}
