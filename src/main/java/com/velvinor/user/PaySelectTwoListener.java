package com.velvinor.user;

import android.view.View;

/**
 * 支付选项监听器：点击时选择第2项
 */
class PaySelectTwoListener implements android.view.View.OnClickListener {
	final Pay pay;
	PaySelectTwoListener(Pay pay) {
		this.pay = pay;
	}
	public void onClick(View v) {
		// Stores free-selection index 2 through Pay's static bridge.
		Pay.callSaveFreeSelection(pay,2);
	}
}
