/*
 * On click, passes tagView1 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener1 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener1(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView1);
	}
}
