/*
 * On click, passes tagView11 to sousuo.applyKeyword; TabTouchListener0 tints the same view on
 * touch.
 */
package com.velvinor.bookcity;

import android.view.View;

class TabClickListener0 implements View.OnClickListener {
	final sousuo activity;
	TabClickListener0(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		activity.applyKeyword(activity.tagView11);
	}
}
