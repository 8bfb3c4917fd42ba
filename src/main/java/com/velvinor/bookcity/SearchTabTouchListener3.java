/*
 * Sends every touch on tagView3 to tintOnTouch with index 2. It returns false, so the click
 * listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener3 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener3(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView3, event, 2, 0);
		return false;
	}
}
