/*
 * Forwards every touch event to tintOnTouch for tagView20 with index 9.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class TabTouchListener9 implements View.OnTouchListener {
	final sousuo activity;
	TabTouchListener9(final sousuo sousuo) {activity = sousuo;}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.tintOnTouch(activity.tagView20, event, 9, 1);
		// Returning false leaves the event to the view, so its click listener still fires.
		return false;
	}
}
