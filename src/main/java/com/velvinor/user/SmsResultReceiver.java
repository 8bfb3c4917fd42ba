/*
 * Reacts to a broadcast result for the user-message activity: on Activity.RESULT_OK (-1) it shows
 * the activation notice unless the account is already activated, and on -1 or codes 1 to 4 it
 * unregisters itself.
 */
package com.velvinor.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class SmsResultReceiver extends BroadcastReceiver
{
  final usermessage activity;

  SmsResultReceiver(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public void onReceive(Context arg0, Intent arg1)
  {
    switch (getResultCode())
    {
    case -1:
      if (!UserSettings.isActivated())
        Toast.makeText(activity.getBaseContext(), UserSettings.activationNotice, Toast.LENGTH_LONG).show();
      activity.unregisterReceiver(this);
      break;
    case 1:
      activity.unregisterReceiver(this);
      break;
    case 2:
      activity.unregisterReceiver(this);
      break;
    case 3:
      activity.unregisterReceiver(this);
      break;
    case 4:
      activity.unregisterReceiver(this);
      break;
    // Any other result code leaves the receiver registered, so a later broadcast can still reach
    // it.
    default:
      break;
    }
  }
}
