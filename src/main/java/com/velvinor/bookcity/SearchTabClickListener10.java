/*
 * On click, passes tagView10 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener10 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener10(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView10);
	}
}
