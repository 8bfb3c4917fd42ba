/*
 * On click, passes tagView20 to sousuo.applyKeyword; TabTouchListener9 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener9 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener9(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView20);
	}
}
