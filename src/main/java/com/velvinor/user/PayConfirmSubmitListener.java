/*
 * Checks the serial number and password fields. If both are non-empty, it sends the card recharge
 * request for the activity's pid.
 */
package com.velvinor.user;

import android.view.View;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.ServerApi;

class PayConfirmSubmitListener implements View.OnClickListener {

	final Pay_easyown_confirm activity;
	PayConfirmSubmitListener(Pay_easyown_confirm pay_easyown_confirm) {
		activity = pay_easyown_confirm;
	}

	@Override
	public void onClick(View v) {
		if (activity.passwordField.getText().toString()
				.equals("")
				|| activity.serialNumberField.getText()
						.toString().equals("")) {
			Toast.makeText(activity, "序列号或密码不能为空。",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// netRequest is handed to the progress dialog. Reply code 3 matches case 3 in
			// PayConfirmHandler, which dismisses the dialog.
			DialogUtil.showProgress(activity, null, "充值中……",
					activity.netRequest);
			activity.netRequest.sendBytesRequest("http://api.moxiang.example/mobile/singlebook/android/3.1",
					ServerApi.buildCardPayRequest(
							activity.pid,
							activity.serialNumberField
									.getText().toString(),
							activity.passwordField.getText()
									.toString()), 3);
		}
	}

}
