package com.velvinor.user;

import android.view.View;

/**
 * 支付选项监听器：点击时选择第1项
 */
class PaySelectOneListener implements android.view.View.OnClickListener {
	final Pay pay;
	PaySelectOneListener(Pay pay) {
		this.pay = pay;
	}
	public void onClick(View v) {
		// Stores free-selection index 1 through Pay's static bridge.
		Pay.callSaveFreeSelection(pay,1);
	}
}
