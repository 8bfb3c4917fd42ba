/*
 * On click, passes tagView13 to sousuo.applyKeyword; TabTouchListener2 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener2 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener2(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView13);
	}
}
