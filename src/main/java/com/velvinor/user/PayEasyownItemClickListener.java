/*
 * Opens Pay_easyown_confirm for the tapped product, passing its pid and title plus the quick-pay
 * flag.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PayEasyownItemClickListener implements AdapterView.OnItemClickListener {

	final Pay_easyown activity;
	PayEasyownItemClickListener(Pay_easyown pay_easyown) {
		activity = pay_easyown;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		Intent intent = new Intent();
		intent.putExtra("pid", activity.payOptions.products[i].productId);
		intent.putExtra("title", activity.payOptions.products[i].title);
		intent.putExtra("IsQuickPay", activity.quickPay);
		intent.setClass(activity, Pay_easyown_confirm.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 15 lets Pay_easyown match the confirm screen's result. Position i indexes
		// products directly, so it must lie within that array.
		activity.startActivityForResult(intent, 15);
	}

}
