/*
 * Sends every touch on tagView5 to tintOnTouch with index 4. It returns false, so the click
 * listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener5 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener5(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView5, event, 4, 0);
		return false;
	}
}
