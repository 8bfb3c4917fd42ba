/*
 * Touch handler that finishes the uppassword2 screen on any touch event and reports the event as
 * consumed.
 */
package com.velvinor.user;

import android.view.MotionEvent;
import android.view.View;

class PasswordCancelListener implements View.OnTouchListener {
	final uppassword2 owner;

	PasswordCancelListener(uppassword2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent pEvent) {
		owner.finish();
		return true;
	}
}
