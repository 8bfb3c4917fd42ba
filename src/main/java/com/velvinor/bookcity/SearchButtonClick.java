/*
 * Handles sousuo's search button. An empty field starts the tag animation, while typed text swaps
 * the tag cloud for the result list and runs the search.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchButtonClick implements View.OnClickListener {
	final sousuo activity;
	SearchButtonClick(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		if (activity.searchInput.getText().length() == 0) {
			// No keyword typed: start the tag animation and its worker once
			if (!activity.searching) {
				activity.searching = true;
				activity.animateTags();
				new SearchButtonThread(this).start();
			}
		}
		else {
			// GONE also takes the tag cloud out of the layout, which frees its space for the
			// result list shown before doSearch runs.
			activity.tagCloud.setVisibility(View.GONE);
			activity.resultList.setVisibility(View.VISIBLE);
			activity.doSearch();
		}
	}
}
