/*
 * Tab-bar click on the background settings screen. It passes the tag WhichTab and a string
 * resource to a_2.a, saves the chosen background, brings shujia_new forward with CLEAR_TOP and no
 * transition animation, selects tab 4 there and then calls owner.syncCloud.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;
import com.umeng.a.a_2;

class CustomBgTab4Listener implements View.OnClickListener {
	final user_CustomBG owner;

	CustomBgTab4Listener(user_CustomBG owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		a_2.a(this.owner, "WhichTab", this.owner.getString(2131361851));

		this.owner.persistBackground();

		Intent intent_main = new Intent();
		intent_main.setClass(this.owner, shujia_new.class);
		// 当前Task清除栈顶Activity前所有Activigty;
		intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.owner.startActivity(intent_main);
		this.owner.overridePendingTransition(0, 0);

		shujia_new.selectTab(4);

		this.owner.syncCloud();
	}
}
