/*
 * On click, passes tagView19 to sousuo.applyKeyword; TabTouchListener8 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener8 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener8(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView19);
	}
}
