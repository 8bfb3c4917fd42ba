/*
 * Forwards every touch event to tintOnTouch for tagView19 with index 8.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class TabTouchListener8 implements View.OnTouchListener {
	final sousuo activity;
	TabTouchListener8(final sousuo sousuo) {activity = sousuo;}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.tintOnTouch(activity.tagView19, event, 8, 1);
		// Returning false leaves the event to the view, so its click listener still fires.
		return false;
	}
}
