/*
 * Applies the radio choice from a consumption-reminder dialog: it stores the auto-pay flag,
 * updates the activity's reminder label and closes the dialog.
 */
package com.velvinor.user;

import android.content.DialogInterface;
import android.widget.RadioGroup;

class ConsumeReminderDialogListener
  implements DialogInterface.OnClickListener
{
  final usermessage activity;
  final RadioGroup group;

  ConsumeReminderDialogListener(usermessage messageActivity, RadioGroup radioGroup)
  {
    activity = messageActivity;
    group = radioGroup;
  }

  public void onClick(DialogInterface dialog, int v)
  {
    int radioButtonId = group.getCheckedRadioButtonId();
    // -1 means no button is checked; then neither the setting nor the label changes, but the
    // dialog still closes.
    if (radioButtonId != -1)
    {
      if (radioButtonId == 0)
      {
        UserSettings.setAutoPay(false);
        activity.pointsReminderText.setText("消费点数提醒：已开启");
      }
      else
      {
        UserSettings.setAutoPay(true);
        activity.pointsReminderText.setText("消费点数提醒：已关闭");
      }
    }
    dialog.dismiss();
  }
}
