package com.velvinor.user;

import android.view.View;

/**
 * 支付选项监听器：点击时选择第0项
 */
class PaySelectZeroListener implements android.view.View.OnClickListener {
	final Pay pay;
	PaySelectZeroListener(Pay pay) {
		this.pay = pay;
	}
	/**
	 * Stores free-selection index 0 through Pay's static bridge.
	 */
	public void onClick(View v) {
		Pay.callSaveFreeSelection(pay,0);
	}
}
