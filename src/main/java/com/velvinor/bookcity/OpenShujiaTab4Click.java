/*
 * Leaves sousuo for shujia_new with tab 4 selected. It first passes the tab_zh string with the key
 * WhichTab to a_2.a and opens the new screen without a transition animation.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.view.View;

class OpenShujiaTab4Click implements View.OnClickListener {
	final sousuo activity;
	OpenShujiaTab4Click(final sousuo sousuo) {activity = sousuo;}
	@Override
	public void onClick(View v) {
		com.umeng.a.a_2.a(activity, "WhichTab", activity.getString(R.string.tab_zh));
		Intent intent = new Intent();
		intent.setClass(activity, shujia_new.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		// selectTab is static and runs as soon as startActivity returns, which may be before
		// shujia_new has been created.
		shujia_new.selectTab(4);
	}
}
