/*
 * On click, passes tagView14 to sousuo.applyKeyword; TabTouchListener3 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener3 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener3(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView14);
	}
}
