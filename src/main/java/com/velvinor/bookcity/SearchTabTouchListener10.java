/*
 * Sends every touch on tagView10 to tintOnTouch with index 9, one below its number. It returns
 * false, so the click listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener10 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener10(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView10, event, 9, 0);
		return false;
	}
}
