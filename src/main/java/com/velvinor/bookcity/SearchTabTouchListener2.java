/*
 * Sends every touch on tagView2 to tintOnTouch with index 1. It returns false, so the click
 * listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener2 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener2(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView2, event, 1, 0);
		return false;
	}
}
