/*
 * On click, passes tagView4 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener4 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener4(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView4);
	}
}
