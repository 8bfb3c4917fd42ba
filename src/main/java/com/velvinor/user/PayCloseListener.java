package com.velvinor.user;

import android.view.View;

/**
 * 支付页面关闭监听器：点击时关闭支付页面
 */
class PayCloseListener implements android.view.View.OnClickListener {
	final Pay pay;
	PayCloseListener(Pay pay) {
		this.pay = pay;
	}
	public void onClick(View v) {
		// Closes the payment page without setting resultOk.
		pay.finish();
	}
}
