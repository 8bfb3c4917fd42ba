/*
 * Sends every touch on tagView7 to tintOnTouch with index 6. It returns false, so the click
 * listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener7 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener7(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView7, event, 6, 0);
		return false;
	}
}
