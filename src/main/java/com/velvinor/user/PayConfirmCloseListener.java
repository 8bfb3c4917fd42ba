/*
 * Click listener that closes its Pay_easyown_confirm activity by calling finish() on it.
 */
package com.velvinor.user;

import android.view.View;

class PayConfirmCloseListener implements View.OnClickListener {

	final Pay_easyown_confirm activity;
	PayConfirmCloseListener(Pay_easyown_confirm pay_easyown_confirm) {
		activity = pay_easyown_confirm;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
