/*
 * On click, passes tagView12 to sousuo.applyKeyword; TabTouchListener1 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener1 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener1(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView12);
	}
}
