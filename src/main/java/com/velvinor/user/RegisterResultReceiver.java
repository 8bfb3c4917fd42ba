/*
 * Receives the send status of the registration SMS for register2. On success it toasts the
 * activation notice. On success or on any of the listed SMS errors it unregisters itself.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

class RegisterResultReceiver extends BroadcastReceiver {
	final register2 owner;

	RegisterResultReceiver(register2 owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int resultCode = getResultCode();
		switch (resultCode) {
		case Activity.RESULT_OK:
			// 发送短信成功
			Toast.makeText(this.owner.getBaseContext(),
					UserSettings.activationNotice, Toast.LENGTH_LONG).show();

			owner.unregisterReceiver(this);
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			// 发送短信失败;
			owner.unregisterReceiver(this);
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			// 射频已关闭
			owner.unregisterReceiver(this);
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			// RESULT_ERROR_NULL_PDU;
			owner.unregisterReceiver(this);
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			// RESULT_ERROR_NO_SERVICE;
			owner.unregisterReceiver(this);
			break;
		// An unknown result code keeps the receiver registered, so a later broadcast can still
		// reach it.
		default:
			break;
		}
	}
}
