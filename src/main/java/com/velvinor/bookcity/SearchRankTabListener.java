/*
 * Returns to the shujia_new screen on tab 1. It passes the rank label to com.umeng.a.a_2.a, brings
 * the screen forward with CLEAR_TOP and no transition animation, then calls selectTab(1).
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;

class SearchRankTabListener implements View.OnClickListener {
	final sousuo owner;

	SearchRankTabListener(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		com.umeng.a.a_2.a(owner, "WhichTab", owner.getString(R.string.bookcity_rank));
		Intent intent = new Intent();
		intent.setClass(owner, shujia_new.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.startActivity(intent);
		owner.overridePendingTransition(0, 0);
		shujia_new.selectTab(1);
	}
}
