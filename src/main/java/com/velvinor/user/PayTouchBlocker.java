package com.velvinor.user;

import android.view.MotionEvent;
import android.view.View;

/**
 * 支付页面触摸屏蔽监听器：拦截所有触摸事件
 */
class PayTouchBlocker implements View.OnTouchListener {
	final Pay pay;
	PayTouchBlocker(Pay pay) {
		this.pay = pay;
	}
	/**
	 * Returning true consumes every touch, so the view's own touch handling never runs.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
