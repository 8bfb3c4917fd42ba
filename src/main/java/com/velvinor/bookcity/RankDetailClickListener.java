/*
 * Shows the rank at rankIndex once both rank and category data are loaded. Otherwise it resends
 * the sort-list request tagged 3, the code RankMessageHandler handles by parsing a rank list.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.sunshinereader.logo.ServerApi;

class RankDetailClickListener implements View.OnClickListener {
	final ClassificationRank rank;

	RankDetailClickListener(ClassificationRank rank) {
		this.rank = rank;
	}

	public void onClick(View v) {
		if (rank.rankData == null || rank.categoryData == null) {
			// 数据不全时重新请求
			String url = "http://sz.reader.example/mobile/singlebook/android/3.1";
			rank.requestHelper.sendBytesRequest(url, ServerApi.buildSortListRequest(),
					3);
		} else
			rank.showRank(rank.rankIndex);
	}

}
