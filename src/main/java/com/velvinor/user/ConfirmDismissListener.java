/*
 * On click, texts the stored register info to the stored telephone number through the activity,
 * then dismisses the dialog.
 */
package com.velvinor.user;

import android.view.View;

import com.velvinor.iyd.menu.CenteredDialog;

class ConfirmDismissListener
  implements View.OnClickListener
{
  final usermessage activity;
  final CenteredDialog menu;

  ConfirmDismissListener(usermessage messageActivity, CenteredDialog dialog)
  {
    activity = messageActivity;
    menu = dialog;
  }

  public void onClick(View v)
  {
    try
    {
      activity.sendSms(UserSettings.getTelNumber(), UserSettings.getRegisterInfo());
    }
    catch (Exception ex)
    {
      // A failed send is only logged, so the dialog still closes.
      ex.printStackTrace();
    }
    menu.dismiss();
  }
}
