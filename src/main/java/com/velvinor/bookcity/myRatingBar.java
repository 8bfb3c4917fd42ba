/*
 * RatingBar that keeps its rating at least 1 and hides an optional hint view once the user rates
 * by key or touch.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

class myRatingBar extends RatingBar {
	private TextView hintView;
	public myRatingBar(Context context) {
		super(context);
	}
	public myRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public myRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setHintView(TextView view) {
		hintView = view;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// The rating is truncated before the test, so 0.5 and 1.5 both become 1, while 2.5 is left
		// as it is.
		int rate = (int)getRating();
		if (rate <= 1) setRating(1);
		if (hintView != null) hintView.setVisibility(View.INVISIBLE);
		// Returning true consumes every key-down and touch event, whatever the key.
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int rate = (int)getRating();
		if (rate <= 1) setRating(1);
		if (hintView != null) hintView.setVisibility(View.INVISIBLE);
		return true;
	}
}
