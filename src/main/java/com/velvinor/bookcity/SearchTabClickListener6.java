/*
 * On click, passes tagView6 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener6 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener6(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView6);
	}
}
