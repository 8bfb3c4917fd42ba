/*
 * Gives the activate-account link press feedback: the underlined label turns red while pressed and
 * blue on release, and the release opens the activation dialog once a user name is stored.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class ActivateAccountTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  ActivateAccountTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    // Action 0 is MotionEvent.ACTION_DOWN and action 1 is ACTION_UP.
    if (event.getAction() == 0)
      activity.activateText.setText(Html.fromHtml("<u> <font color='red'> 激活账号</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.activateText.setText(Html.fromHtml("<u> <font color='blue'> 激活账号</font></u>"));
      // With no stored user name (length 0), only the label recolors and no dialog opens.
      if (UserSettings.getUserName().length() > 0)
        activity.showActivationDialog();
    }
    return true;
  }
}
