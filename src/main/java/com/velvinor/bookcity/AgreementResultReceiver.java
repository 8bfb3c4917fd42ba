/*
 * Receives the sent-status broadcast for the activation SMS and unregisters itself from the dialog
 * once a result arrives.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

class AgreementResultReceiver extends BroadcastReceiver {
	final agreementDialog dialog;

	AgreementResultReceiver(agreementDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onReceive(Context context, Intent intent) {
    	// Success and the four listed send errors all unregister the receiver, so it handles one
    	// result; any other code leaves it registered.
    	switch (getResultCode()) {
    	case Activity.RESULT_OK:
    		dialog.unregisterReceiver(this);
    		break;
    	case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
    		dialog.unregisterReceiver(this);
    		break;
    	case SmsManager.RESULT_ERROR_RADIO_OFF:
    		dialog.unregisterReceiver(this);
    		break;
    	case SmsManager.RESULT_ERROR_NULL_PDU:
    		dialog.unregisterReceiver(this);
    		break;
    	case SmsManager.RESULT_ERROR_NO_SERVICE:
    		dialog.unregisterReceiver(this);
    		break;
    	}			            		
    }
}
