/*
 * On click, calls a_2.a with the "WhichTab" key and a tab label string, then ends the login screen
 * through finishLogin(false). It then starts shujia_new with activities above it cleared, and
 * selects tab 3.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;

class ShelfTab3ClickListener
		implements View.OnClickListener
{
	final UserLogin userLogin;

	ShelfTab3ClickListener(UserLogin userlogin)
	{
		super();
		this.userLogin = userlogin;
	}

	@Override
	public void onClick(View v)
	{
		com.umeng.a.a_2.a(userLogin, "WhichTab",
				userLogin.getString(R.string.whichtab_xinwenfenlei));
		userLogin.finishLogin(false);
		Intent intent = new Intent();
		intent.setClass(userLogin, shujia_new.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		userLogin.startActivity(intent);
		shujia_new.selectTab(3);
	}
}
