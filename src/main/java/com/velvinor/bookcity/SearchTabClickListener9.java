/*
 * On click, passes tagView9 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener9 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener9(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView9);
	}
}
