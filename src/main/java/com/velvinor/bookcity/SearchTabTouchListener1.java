/*
 * Sends every touch on tagView1 to tintOnTouch with index 0. It returns false, so the click
 * listener still fires.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class SearchTabTouchListener1 implements View.OnTouchListener {
	final sousuo owner;

	SearchTabTouchListener1(sousuo bl) {
		this.owner = bl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		owner.tintOnTouch(owner.tagView1, event, 0, 0);
		return false;
	}
}
