/*
 * Tab click listener that shows the rank's drop-down window anchored under the tab button at its
 * position, then calls setTopVisible(true) on shujia_new.instance if it exists.
 */
package com.velvinor.bookcity;

import android.view.View;

class DropDownShowListener implements View.OnClickListener {
	final ClassificationRank rank;
	final int position;

	DropDownShowListener(ClassificationRank rank, int position) {
		this.rank = rank;
		this.position = position;
	}

	public void onClick(View v) {
		rank.getDropDownWindow().showAsDropDown(rank.tabButtons[position]);
		if (shujia_new.instance != null) {
			shujia_new.instance.setTopVisible(true);
		}
	}

}
