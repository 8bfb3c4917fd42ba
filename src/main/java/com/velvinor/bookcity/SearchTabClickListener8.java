/*
 * On click, passes tagView8 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener8 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener8(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView8);
	}
}
