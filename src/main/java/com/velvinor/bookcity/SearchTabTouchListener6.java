/*
 * Sends every touch on tagView6 to tintOnTouch with index 5. It returns false, so the click
 * listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener6 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener6(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView6, event, 5, 0);
		return false;
	}
}
