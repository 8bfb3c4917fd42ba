/*
 * On click, passes tagView17 to sousuo.applyKeyword; TabTouchListener6 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener6 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener6(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView17);
	}
}
