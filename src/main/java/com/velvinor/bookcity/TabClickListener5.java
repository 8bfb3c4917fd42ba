/*
 * On click, passes tagView16 to sousuo.applyKeyword; TabTouchListener5 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener5 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener5(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView16);
	}
}
