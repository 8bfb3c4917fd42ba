/*
 * Handles picks from the drop-down tab list. It closes the popup and maps each list position to a
 * tab index by adding 3, so position 0 becomes tab 3, then stores that index by bookStoreType
 * before selecting and loading the tab.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class RankTabSelectListener implements AdapterView.OnItemClickListener {
	final ClassificationRank rank;
	final PopupWindow window;

	RankTabSelectListener(ClassificationRank rank, PopupWindow window) {
		this.rank = rank;
		this.window = window;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		window.dismiss();
		if (rank.bookStoreType.equals("net"))
			rank.netTabStore.setValue(Integer.valueOf(pos + 3).toString());
		else
			rank.traditionTabStore.setValue(Integer.valueOf(pos + 3).toString());
		rank.selectTab(pos + 3);
		rank.loadTab(pos + 3);
	}

}
