/*
 * Sends every touch on tagView8 to tintOnTouch with index 7. It returns false, so the click
 * listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener8 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener8(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView8, event, 7, 0);
		return false;
	}
}
