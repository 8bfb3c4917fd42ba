/*
 * Cancels pending requests on every click. A footer click loads more when its text is the
 * more-content label; otherwise the item at the index opens, and index 0 never opens anything.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class RankItemClickListener implements AdapterView.OnItemClickListener {
	final ClassificationRank rank;

	RankItemClickListener(ClassificationRank rank) {
		this.rank = rank;
	}

	public void onItemClick(AdapterView<?> parent, View view, final int index,
			long id) {
		rank.requestHelper.cancelAll();
		if (view.equals(rank.footerView)) {
			if (rank.moreText.getText().equals("更多内容"))
				rank.loadMore();
		} else {
			if (index > 0) {
				rank.openItem(index);
			}
		}
	}

}
