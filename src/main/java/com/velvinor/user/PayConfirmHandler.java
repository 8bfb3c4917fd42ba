/*
 * Handles the reply to the card recharge request sent with code 3. It parses the server bytes and
 * finishes the activity on success; otherwise it clears both inputs and shows an alert.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.Ranking;
import com.velvinor.sunshinereader.logo.ServerApi;

class PayConfirmHandler extends Handler {

	final Pay_easyown_confirm activity;
	PayConfirmHandler(Pay_easyown_confirm pay_easyown_confirm) {
		activity = pay_easyown_confirm;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			default:
				break;

			// Code 3 matches the request code used by PayConfirmSubmitListener. The progress
			// dialog shown then is dismissed before any result is checked.
			case 3: // '\003'
				DialogUtil.progressDialog.dismiss();
				if (message.arg1 == 1) {
					if (message.obj != null) {
						Ranking ranking = ServerApi
								.parseRechargeResult(new String((byte[]) (byte[]) message.obj));
						// A rank of 1 is the success case. The bookName field carries the server's
						// message text, shown here as a toast or below as an alert.
						if (ranking != null && ranking.rank == 1) {
							activity.paySuccess = true;
							Toast.makeText(activity,
									ranking.bookName,
									Toast.LENGTH_SHORT).show();
							activity.notifyPaySuccess();
							activity.finish();
						} else {
							activity.passwordField.setText("");
							activity.serialNumberField
									.setText("");
							if (ranking != null) {
								DialogUtil.showReturnAlert(activity, "",
										ranking.bookName);
								return;
							} else {
								DialogUtil.showReturnAlert(activity, "",
										"对不起，充值失败，请稍后重试");
								return;
							}
						}
						break;
					} else {
						DialogUtil.showReturnAlert(activity, "", "对不起，联网失败，请稍后重试");
					}
				} else {
					DialogUtil.showReturnAlert(activity, "", "对不起，联网失败，请稍后重试");
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
