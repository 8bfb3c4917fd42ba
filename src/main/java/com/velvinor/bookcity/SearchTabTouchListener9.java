/*
 * Sends every touch on tagView9 to tintOnTouch with index 8. It returns false, so the click
 * listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener9 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener9(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView9, event, 8, 0);
		return false;
	}
}
