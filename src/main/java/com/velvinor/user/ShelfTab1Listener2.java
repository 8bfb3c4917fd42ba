/*
 * Tab-bar click on the user_Activemsg screen. It passes the tag WhichTab and a string resource to
 * a_2.a, finishes this screen, brings shujia_new forward with CLEAR_TOP and no transition
 * animation, and selects tab 1 there.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;
import com.umeng.a.a_2;

class ShelfTab1Listener2 implements View.OnClickListener {
	final user_Activemsg owner;

	ShelfTab1Listener2(user_Activemsg owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		a_2.a(this.owner, "WhichTab", this.owner.getString(2131361848));

		this.owner.finish();

		Intent intent_main = new Intent();
		intent_main.setClass(this.owner, shujia_new.class);
		// 当前Task清除栈顶Activity前所有Activigty;
		intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.owner.startActivity(intent_main);
		this.owner.overridePendingTransition(0, 0);

		shujia_new.selectTab(1);
	}
}
