/*
 * Touch handler for the register button. On ACTION_UP it requests verification when the trimmed
 * user name is non-empty; otherwise it shows a hint dialog.
 */
package com.velvinor.user;

import android.view.MotionEvent;
import android.view.View;

class RegisterSubmitListener implements View.OnTouchListener {
	final register2 owner;

	RegisterSubmitListener(register2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case 1:
			// 当你点击了这个按钮后，这个函数就会进入
			if (owner.etUserName.getText().toString().trim().length() > 0) {
				owner.requestVerification();
			} else {
				// 用户名为空，提示至少输入1位
				owner.showMessageDialog(owner, "提示", "用户名至少输入1位！");
			}
			break;
		}
		// Every touch is reported as consumed, including the down and move events that are
		// ignored.
		return true;

	}
}
