/*
 * Returns to the shujia_new screen on tab 0. It passes a label to com.umeng.a.a_2.a, brings that
 * screen forward with CLEAR_TOP and no transition animation, then calls the static selectTab(0).
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;

class SearchHomeTabListener implements View.OnClickListener {
	final sousuo owner;

	SearchHomeTabListener(sousuo bl) {
		this.owner = bl;
	}

	public void onClick(View v) {
		com.umeng.a.a_2.a(owner, "WhichTab", owner.getString(R.string.bookcity_search));
		Intent intent = new Intent();
		intent.setClass(owner, shujia_new.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		owner.startActivity(intent);
		owner.overridePendingTransition(0, 0);
		shujia_new.selectTab(0);
	}
}
