/*
 * Forwards every touch event to tintOnTouch for tagView11 with index 0.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;

class TabTouchListener0 implements View.OnTouchListener {
	final sousuo activity;
	TabTouchListener0(final sousuo sousuo) {activity = sousuo;}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.tintOnTouch(activity.tagView11, event, 0, 1);
		// Returning false leaves the event to the view, so its click listener still fires.
		return false;
	}
}
