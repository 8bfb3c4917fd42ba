/*
 * Recolors the alternate set-user-name label red while pressed and blue on release, then opens
 * registration through the activity's settings path.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class SetUsernameTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  SetUsernameTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.setUsernameAltText.setText(Html.fromHtml("<u> <font color='red'> 设置用户名</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.setUsernameAltText.setText(Html.fromHtml("<u> <font color='blue'> 设置用户名</font></u>"));
      // Differs from the other set-user-name link only in this call, openRegisterFromSettings
      // rather than openRegister.
      activity.openRegisterFromSettings();
    }
    return true;
  }
}
