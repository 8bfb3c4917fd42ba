/*
 * Resets the sousuo screen's title text to the fixed search label on click.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchResetListener implements View.OnClickListener {
	final sousuo owner;

	SearchResetListener(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.titleView.setText("搜索");
	}
}
