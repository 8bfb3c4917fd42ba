/*
 * Calls sousuo.loadPage with its currentPage, which reloads the page it is already on.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchOptionClick implements View.OnClickListener {
	final sousuo activity;
	SearchOptionClick(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.loadPage(activity.currentPage);
	}
}
