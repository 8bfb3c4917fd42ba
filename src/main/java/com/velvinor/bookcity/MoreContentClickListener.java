/*
 * Loads more entries on click only while the more-text view shows the "更多内容" label.
 */
package com.velvinor.bookcity;

import android.view.View;

class MoreContentClickListener implements View.OnClickListener {
	final ClassificationRank rank;

	MoreContentClickListener(ClassificationRank rank) {
		this.rank = rank;
	}

	public void onClick(View v) {
		if (rank.moreText.getText().equals("更多内容"))
			rank.loadMore();
	}

}
