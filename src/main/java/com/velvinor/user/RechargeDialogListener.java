/*
 * On a dialog button click, sends a fixed text message to the stored telephone number through the
 * activity's sendSms.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class RechargeDialogListener
  implements DialogInterface.OnClickListener
{
  final usermessage activity;

  RechargeDialogListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public void onClick(DialogInterface dialog, int v)
  {
    activity.sendSms(UserSettings.getTelNumber(), "i悦读 CZMM");
  }
}
