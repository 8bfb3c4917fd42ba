/*
 * Recolors the underlined set-user-name label red while pressed and blue on release, then has the
 * activity open registration.
 */
package com.velvinor.user;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

class UsernameSettingTouchListener
  implements View.OnTouchListener
{
  final usermessage activity;

  UsernameSettingTouchListener(usermessage paramusermessage)
  {
    activity = paramusermessage;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
      activity.setUsernameText.setText(Html.fromHtml("<u> <font color='red'> 设置用户名</font></u>"));
    else if (event.getAction() == 1)
    {
      activity.setUsernameText.setText(Html.fromHtml("<u> <font color='blue'> 设置用户名</font></u>"));
      // Uses openRegister, while the alternate label's listener calls openRegisterFromSettings.
      activity.openRegister();
    }
    return true;
  }
}
