/*
 * Forwards every touch event to tintOnTouch for tagView12 with index 1.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class TabTouchListener1 implements View.OnTouchListener {
	final sousuo activity;
	TabTouchListener1(final sousuo sousuo) {activity = sousuo;}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.tintOnTouch(activity.tagView12, event, 1, 1);
		// Returning false leaves the event to the view, so its click listener still fires.
		return false;
	}
}
