/*
 * Tab button listener: it stores the position in the net or traditional tab preference, chosen by
 * ServerApi.bookStore, then selects and loads that tab.
 */
package com.velvinor.bookcity;

import android.view.View;

import com.velvinor.sunshinereader.logo.ServerApi;

class RankTabClickListener implements View.OnClickListener {
	final ClassificationRank rank;
	final int position;

	RankTabClickListener(ClassificationRank rank, int position) {
		this.rank = rank;
		this.position = position;
	}

	public void onClick(View v) {
		if (ServerApi.bookStore.equals("net"))
			rank.netTabStore.setValue(Integer.valueOf(position).toString());
		else
			rank.traditionTabStore.setValue(Integer.valueOf(position).toString());
		rank.selectTab(position);
		rank.loadTab(position);
	}

}
