package com.velvinor.user;

import android.view.MotionEvent;
import android.view.View;

class PasswordSubmitListener implements View.OnTouchListener {
	final uppassword2 owner;

	PasswordSubmitListener(uppassword2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent pEvent) {
		int action = pEvent.getAction();

		switch (action) {
		// Runs on ACTION_UP only. The trimmed new password must be non-empty, at least 4
		// characters long and typed the same again before it is submitted.
		case 1:
			if (owner.newPassword.getText().toString().trim() != null
					&& !owner.newPassword.getText().toString().trim()
							.equals("")) {
				if (owner.newPassword.getText().toString().trim().length() >= 4) {
					if (owner.newPassword.getText().toString().trim()
							.equals(owner.confirmPassword.getText().toString().trim()))
						owner.submitPassword();
					else
						DialogUtil.showReturnAlert(owner, "", "两次输入的新密码不一致");
				} else {
					DialogUtil.showReturnAlert(owner, "", "新密码要输入至少四位");
				}
			} else {
				DialogUtil.showReturnAlert(owner, "", "新密码不能为空！");
			}
			break;
		}
		return true;

	}
}
