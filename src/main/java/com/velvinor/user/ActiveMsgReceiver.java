/*
 * Receives the send-status broadcast for the activation SMS and reports it to user_Activemsg. A
 * success finishes the screen with a positive result and the activation notice. Each listed SMS
 * error only unregisters the receiver.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

class ActiveMsgReceiver extends BroadcastReceiver {
	final user_Activemsg owner;

	ActiveMsgReceiver(user_Activemsg owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int resultCode = getResultCode();
		switch (resultCode) {
		case Activity.RESULT_OK:

			// On success the receiver is unregistered only while UserSettings reports the account
			// as not yet activated.
			if(!UserSettings.isActivated()){
				owner.unregisterReceiver(this);
				
			}
			
			owner.finishWithResult(true, UserSettings.activationNotice);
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
		// Any other result code leaves the receiver registered and the screen unchanged.
		default:
			break;
		}
	}
}
