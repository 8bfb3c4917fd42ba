/*
 * Handles the order reply for code 1. A parsed receipt with id 0 starts an Alix payment; any other
 * receipt, an empty body or a failed request shows an alert.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.pay.alipay.Alix;

import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.sunshinereader.logo.UserInfo;

class PayEasyownHandler extends Handler {

	final Pay_easyown activity;
	PayEasyownHandler(Pay_easyown pay_easyown) {
		activity = pay_easyown;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			default:
				break;

			case 1: // '\001'
				// Dismissed before any branch, so the dialog closes on every outcome that reaches
				// here.
				DialogUtil.progressDialog.dismiss();
				if (message.arg1 == 1) {
					if (message.obj != null) {
						UserInfo userinfo = ServerApi
								.parseReceiptResult(new String((byte[]) (byte[]) message.obj));
						// With id 0, the avatar field is passed as the payment string to Alix.pay
						// along with activity.payHandler. A non-zero id shows the name field as
						// the message instead.
						if (userinfo != null && userinfo.id == 0) {
							Alix alix = new Alix(activity);
							String s = userinfo.avatar;
							alix.pay(s, activity.payHandler);
						} else if (userinfo != null) {
							DialogUtil.showReturnAlert(activity, "",
									userinfo.name);

						} else {
							DialogUtil.showReturnAlert(activity, "",
									"对不起，获取订单失败，请稍后重试");
						}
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
