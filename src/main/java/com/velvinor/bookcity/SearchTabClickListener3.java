/*
 * On click, passes tagView3 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener3 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener3(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView3);
	}
}
