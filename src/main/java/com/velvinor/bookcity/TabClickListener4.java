/*
 * On click, passes tagView15 to sousuo.applyKeyword; TabTouchListener4 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener4 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener4(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView15);
	}
}
