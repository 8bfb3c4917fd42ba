/*
 * On click, passes tagView2 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener2 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener2(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView2);
	}
}
