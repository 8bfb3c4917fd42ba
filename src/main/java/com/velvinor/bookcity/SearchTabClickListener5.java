/*
 * On click, passes tagView5 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener5 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener5(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView5);
	}
}
