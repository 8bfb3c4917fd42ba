/*
 * Passes "WhichTab" and the shelftab3 label to a_2.a, then opens shujia_new and selects its tab 2.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;

class PayConfirmShelfTab2Listener implements View.OnClickListener {

	final Pay_easyown_confirm activity;
	PayConfirmShelfTab2Listener(Pay_easyown_confirm pay_easyown_confirm) {
		activity = pay_easyown_confirm;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.a_2.a(activity, "WhichTab",
                activity.getString(R.string.shelftab3));
		Intent intent = new Intent();
		intent.setClass(activity, shujia_new.class);
		// CLEAR_TOP closes any activities above an existing shujia_new in the task, this one
		// included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		shujia_new.selectTab(2);
	}

}
