/*
 * Handles the result code of an SMS-send broadcast for a user_bonus screen. A success shows a long
 * toast with UserSettings.activationNotice, and each listed SmsManager error only unregisters the
 * receiver from the activity.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

class ActionResultReceiver extends BroadcastReceiver {
    final user_bonus activity;

    ActionResultReceiver(user_bonus user_bonus1) {
        activity = user_bonus1;
    }

    public void onReceive(Context context, Intent intent) {
        // getResultCode is the code the broadcast was sent with. Any code other than these five
        // leaves the receiver registered, so it can fire again.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(activity.getBaseContext(), UserSettings.activationNotice, Toast.LENGTH_LONG).show();
                activity.unregisterReceiver(this);
                break;

            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                activity.unregisterReceiver(this);
                break;

            case SmsManager.RESULT_ERROR_RADIO_OFF:
                activity.unregisterReceiver(this);
                break;

            case SmsManager.RESULT_ERROR_NULL_PDU:
                activity.unregisterReceiver(this);
                break;

            case SmsManager.RESULT_ERROR_NO_SERVICE:
                activity.unregisterReceiver(this);
                break;
        }
    }
}
