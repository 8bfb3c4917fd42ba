/*
 * Reacts to a broadcast's result code. On a code from 1 to 4, or on RESULT_OK, it unregisters
 * itself from the shujia activity. Only on RESULT_OK does it first show
 * UserSettings.activationNotice as a long toast.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velvinor.user.UserSettings;

class ResultUnregisterReceiver extends BroadcastReceiver {
    final shujia owner;

    ResultUnregisterReceiver(shujia app) {
        owner = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch(getResultCode()){
            case 1:
                owner.unregisterReceiver(this);
                break;
            case 2:
                owner.unregisterReceiver(this);
                break;
            case 3:
                owner.unregisterReceiver(this);
                break;
            case 4:
                owner.unregisterReceiver(this);
                break;
            case Activity.RESULT_OK:
                Toast.makeText(owner.getBaseContext(), UserSettings.activationNotice, Toast.LENGTH_LONG).show();
                owner.unregisterReceiver(this);
                break;
            // Any other code leaves the receiver registered, so a later broadcast is still
            // received.
            default:
                break;
        }
    }
}
