/*
 * On click, passes tagView18 to sousuo.applyKeyword; TabTouchListener7 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener7 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener7(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView18);
	}
}
