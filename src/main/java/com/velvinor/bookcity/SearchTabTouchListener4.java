/*
 * Sends every touch on tagView4 to tintOnTouch with index 3. It returns false, so the click
 * listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener4 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener4(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView4, event, 3, 0);
		return false;
	}
}
