/*
 * On click, passes tagView7 of the sousuo screen to applyKeyword.
 */
package com.velvinor.bookcity;

import android.view.View;

class SearchTabClickListener7 implements View.OnClickListener {
	final sousuo owner;

	SearchTabClickListener7(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		owner.applyKeyword(owner.tagView7);
	}
}
